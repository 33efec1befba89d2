// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.Fluids: empty, water and lava, registered as "minecraft:<name>".
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Holds no flowing water or lava fluids, which Minecraft also registers.
 */
public class Fluids {
    public static final Fluid EMPTY = register("empty", new EmptyFluid());
    public static final FlowingFluid WATER = register("water", new WaterFluid());
    public static final FlowingFluid LAVA = register("lava", new LavaFluid());

    private static <T extends Fluid> T register(String name, T fluid) {
        return Registry.register(BuiltInRegistries.FLUID, new ResourceLocation("minecraft", name), fluid);
    }
}
