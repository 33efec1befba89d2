// Stand-in for Create 6 CServer: the server config, holding its recipe section.
package com.simibubi.create.infrastructure.config;

import net.createmod.catnip.config.ConfigBase;

public class CServer extends ConfigBase {
    public final CRecipes recipes = new CRecipes();
}
