// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.WaterFluid: water (source only).
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class WaterFluid extends FlowingFluid {
    @Override
    public Item getBucket() {
        return Items.f_42447_;
    }
}
