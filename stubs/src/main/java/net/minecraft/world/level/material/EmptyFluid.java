// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.EmptyFluid: no fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The absent fluid: no bucket, never a source.
 */
public class EmptyFluid extends Fluid {
    @Override
    public Item getBucket() {
        return Items.AIR;
    }

    @Override
    public boolean isSource(FluidState state) {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }
}
