// Stand-in for Forge 47 net.minecraftforge.fml.loading.FMLEnvironment: the running physical side.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static Dist dist = Dist.CLIENT;
    public static boolean production = true;
}
