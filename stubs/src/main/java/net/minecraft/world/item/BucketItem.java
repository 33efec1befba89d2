// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.BucketItem (+ Forge getFluid): a bucket holding a fluid.
package net.minecraft.world.item;

import net.minecraft.world.level.material.Fluid;

public class BucketItem extends Item {
    private final Fluid content;

    public BucketItem(Fluid content, Item.Properties properties) {
        super(properties);
        this.content = content;
    }

    public Fluid getFluid() {
        return content;
    }
}
