// Stand-in for Create 6 GenericItemFilling: fills buckets (fluid -> its bucket) and glass bottles (water -> water bottle).
package com.simibubi.create.content.fluids.transfer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public class GenericItemFilling {

    @Nullable
    private static Item vanilla(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return BuiltInRegistries.f_257033_.m_7804_(id) ? BuiltInRegistries.f_257033_.m_7745_(id) : null;
    }

    private static boolean isBottle(ItemStack stack) {
        Item bottle = vanilla("glass_bottle");
        return bottle != null && stack.m_150930_(bottle);
    }

    /**
     * Create also accepts any item that has a fluid handler; this stub knows only glass bottles
     * and buckets.
     */
    public static boolean canItemBeFilled(Level world, ItemStack stack) {
        return isBottle(stack) || stack.m_150930_(Items.BUCKET);
    }

    public static int getRequiredAmountForItem(Level world, ItemStack stack, FluidStack availableFluid) {
        if (availableFluid.isEmpty()) {
            return -1;
        }
        Fluid fluid = availableFluid.getFluid();
        if (isBottle(stack)) {
            // Only water fills a bottle here; Create also bottles potion fluids.
            return fluid.isSame(Fluids.WATER) && vanilla("potion") != null ? 250 : -1;
        }
        if (stack.m_150930_(Items.BUCKET)) {
            Item bucket = fluid.getBucket();
            return bucket == null || bucket == Items.BUCKET || bucket == vanilla("air") ? -1 : 1000;
        }
        return -1;
    }

    /** Fills one item: the available fluid and the stack both shrink; returns the filled item. */
    public static ItemStack fillItem(Level world, int requiredAmount, ItemStack stack, FluidStack availableFluid) {
        FluidStack toFill = availableFluid.copy();
        toFill.setAmount(requiredAmount);
        availableFluid.shrink(requiredAmount);
        ItemStack filled = ItemStack.f_41583_;
        if (isBottle(stack)) {
            Item potion = vanilla("potion");
            if (potion != null) {
                filled = new ItemStack(potion);
                filled.m_41784_().m_128359_("Potion", "minecraft:water");
            }
        } else if (stack.m_150930_(Items.BUCKET)) {
            filled = new ItemStack(toFill.getFluid().getBucket());
        }
        stack.m_41774_(1);
        return filled;
    }
}
