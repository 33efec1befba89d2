// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.FlowingFluid: a fluid with a source form (flowing is not modelled).
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    @Override
    public boolean isSource(FluidState state) {
        return true;
    }
}
