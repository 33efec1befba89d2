// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.LavaFluid: lava (source only).
package net.minecraft.world.level.material;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public class LavaFluid extends FlowingFluid {
    @Override
    public Item getBucket() {
        return Items.f_42448_;
    }
}
