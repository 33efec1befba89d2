package com.bellalix.maidassemblyline.util;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.tags.ItemTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * The axe the maid fells with.
 *
 * <p>Durability is spent through {@link ItemStack#hurtAndBreak}; once the axe breaks,
 * {@link #wear} pulls a spare from the pack.
 */
public final class LumberAxe {
    private LumberAxe() {}

    /** An {@link AxeItem}, or anything in {@link ItemTags#AXES}. */
    public static boolean isAxe(ItemStack stack) {
        // An empty stack is never an axe. The tag catches axes that are not AxeItem subclasses,
        // and instanceof catches AxeItems missing from the tag.
        return !stack.isEmpty() && (stack.is(ItemTags.AXES) || stack.getItem() instanceof AxeItem);
    }

    /** The axe the maid is swinging, if her main hand is one. */
    @Nullable
    public static ItemStack inMainHand(EntityMaid maid) {
        var held = maid.getMainHandItem();
        return isAxe(held) ? held : null;
    }

    /** Spend one point of durability and, if the axe broke, pull the next one from the pack. */
    public static void wear(EntityMaid maid) {
        var axe = maid.getMainHandItem();
        if (!isAxe(axe)) return;
        // Durability is charged to the main-hand slot. An axe that breaks leaves that hand empty,
        // which the next line checks.
        axe.hurtAndBreak(1, maid, EquipmentSlot.MAINHAND);
        // If the pack holds no axe, the hand simply stays empty.
        if (maid.getMainHandItem().isEmpty()) refill(maid);
    }

    /** The next axe out of the pack, taken whole. */
    private static boolean refill(EntityMaid maid) {
        var pack = maid.getAvailableBackpackInv();
        for (int i = 0; i < pack.getSlots(); i++) {
            var in = pack.getStackInSlot(i);
            if (!isAxe(in)) continue;
            // Moves the whole slot into the hand. An empty extraction falls through to the next
            // axe slot.
            var took = pack.extractItem(i, in.getCount(), false);
            if (!took.isEmpty()) {
                maid.setItemInHand(InteractionHand.MAIN_HAND, took);
                return true;
            }
        }
        return false;
    }
}
