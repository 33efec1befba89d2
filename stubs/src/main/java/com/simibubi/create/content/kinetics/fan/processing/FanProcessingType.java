// Stand-in for Create 6 FanProcessingType: what a fan (or bellows) does to an item in front of a catalyst.
package com.simibubi.create.content.kinetics.fan.processing;

import java.util.List;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public interface FanProcessingType {
    boolean canProcess(ItemStack stack, Level level);

    /** The stacks the item turns into (an empty list destroys it), or null when nothing happens. */
    @Nullable
    List<ItemStack> process(ItemStack stack, Level level);
}
