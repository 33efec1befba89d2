// Stand-in for Create 6 AllFluids: Create's potion fluid, registered as create:potion.
package com.simibubi.create;

import com.simibubi.create.content.fluids.potion.PotionFluid;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class AllFluids {
    public static final PotionFluid POTION = Registry.register(BuiltInRegistries.FLUID, new ResourceLocation(Create.ID, "potion"), new PotionFluid());

    public static void register() {
    }
}
