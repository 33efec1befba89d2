// Stand-in for Create 6 CRecipes: the server recipe settings (Create's defaults).
package com.simibubi.create.infrastructure.config;

import net.createmod.catnip.config.ConfigBase;

public class CRecipes extends ConfigBase {
    public final ConfigBool allowBrewingInMixer = b(true, "allowBrewingInMixer");
    public final ConfigBool allowShapelessInMixer = b(true, "allowShapelessInMixer");
    public final ConfigBool allowShapedSquareInPress = b(true, "allowShapedSquareInPress");
}
