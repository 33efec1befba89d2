package com.bellalix.maidassemblyline.util;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Decides when a single-block maid leaves her work for a chest, and why she is idle.
 */
public final class SingleBlockRoute {

    public enum Leg { DEPOSIT, SUPPLY }

    /** @param chest the chest this run goes to. */
    public record Errand(Leg leg, BlockPos chest) {}

    /**
     * Without a pickaxe in hand she goes to the supply chest if it has one; otherwise, once a trip
     * is due, she goes to the deposit chest if it would take something.
     */
    @Nullable
    public static Errand errand(Level level, EntityMaid maid) {
        // Without a pickaxe, the only errand she can have is the supply chest, even when a trip is
        // due.
        if (MiningPick.inMainHand(maid) == null) {
            BlockPos chest = MaidSingleBlock.getSupply(maid);
            if (chest != null && SingleBlockStores.hasPickaxe(level, chest)) {
                return new Errand(Leg.SUPPLY, chest);
            }
            return null;
        }
        if (tripDue(maid)) {
            BlockPos chest = MaidSingleBlock.getDeposit(maid);
            if (chest != null && SingleBlockStores.wouldTake(level, maid, chest)) {
                return new Errand(Leg.DEPOSIT, chest);
            }
        }
        return null;
    }

    /**
     * A trip is due when her pack is full, or when a positive keep amount is set and she carries
     * at least that many.
     */
    public static boolean tripDue(EntityMaid maid) {
        // A full pack makes a trip due whatever the keep amount.
        if (MaidCarry.packRoom(maid) == 0) {
            return true;
        }
        int keep = MaidSingleBlock.keep(maid);
        // Keep 0 or less leaves only a full pack as the trigger; keep 32 triggers at 32 carried.
        return keep > 0 && SingleBlockStores.count(maid) >= keep;
    }

    public static final String KEY_NO_PICKAXE = "chat_bubble.maidassemblyline.inner.single_block.no_pickaxe";
    public static final String KEY_BLOCKED = "chat_bubble.maidassemblyline.inner.single_block.blocked";
    public static final String KEY_DEPOSIT_FULL = "chat_bubble.maidassemblyline.inner.single_block.deposit_full";

    /**
     * The lang key for why she is idle, first matching reason in priority order, or null when she
     * has an errand or no reason applies.
     */
    @Nullable
    public static String whyIdle(Level level, EntityMaid maid) {
        // Any errand means she is not idle; the checks below run in priority order and the first
        // match wins.
        if (errand(level, maid) != null) {
            return null;
        }
        if (MiningPick.inMainHand(maid) == null) {
            return KEY_NO_PICKAXE;
        }
        BlockPos site = MaidSingleBlock.getSite(maid);
        // An air site is not blocked, and no site skips this check.
        if (site != null && !level.m_8055_(site).m_60795_() && !MiningDig.isMineable(level, site)) {
            return KEY_BLOCKED;
        }
        // A full pack with no errand means there is no deposit chest or it would not take
        // anything.
        if (MaidCarry.packRoom(maid) == 0) {
            return KEY_DEPOSIT_FULL;
        }
        return null;
    }
}
