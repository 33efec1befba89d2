// Stand-in for TLM 1.20.1 config.subconfig.MaidConfig: TLM's maid settings in its COMMON config.
package com.github.tartaricacid.touhoulittlemaid.config.subconfig;

import net.minecraftforge.common.ForgeConfigSpec;

public final class MaidConfig {
    public static ForgeConfigSpec.IntValue MAID_WORK_RANGE;

    private MaidConfig() {
    }

    public static void init(ForgeConfigSpec.Builder builder) {
        MAID_WORK_RANGE = builder.comment("The max range a maid works in, around her work point")
                .defineInRange("MaidWorkRange", 12, 3, 64);
    }
}
