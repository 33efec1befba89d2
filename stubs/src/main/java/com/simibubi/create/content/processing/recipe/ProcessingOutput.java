// Stand-in for Create 6 ProcessingOutput: a recipe result stack with its chance.
package com.simibubi.create.content.processing.recipe;

import java.util.Random;
import net.minecraft.world.item.ItemStack;

public class ProcessingOutput {
    private static final Random RANDOM = new Random();
    private final ItemStack stack;
    private final float chance;

    public ProcessingOutput(ItemStack stack, float chance) {
        this.stack = stack;
        this.chance = chance;
    }

    public ItemStack getStack() {
        return stack;
    }

    public float getChance() {
        return chance;
    }

    /** The stack, each item kept with this output's chance. */
    public ItemStack rollOutput() {
        int outputAmount = stack.m_41613_();
        for (int roll = 0; roll < stack.m_41613_(); roll++) {
            if (RANDOM.nextFloat() > chance) {
                outputAmount--;
            }
        }
        if (outputAmount == 0) {
            return ItemStack.f_41583_;
        }
        return stack.m_255036_(outputAmount);
    }
}
