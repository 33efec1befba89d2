// Stand-in for Create 6's mod class: @Mod("create"), registers Create's blocks, fluids, items, entities and packets.
package com.simibubi.create;

import net.minecraftforge.fml.common.Mod;

@Mod(Create.ID)
public class Create {
    public static final String ID = "create";

    public Create() {
        init();
    }

    /** Loads the registration classes once (they register in their static initialisers). */
    public static void init() {
        AllBlocks.register();
        AllFluids.register();
        AllItems.register();
        AllBlockEntityTypes.register();
        AllEntityTypes.register();
        AllPackets.registerPackets();
    }
}
