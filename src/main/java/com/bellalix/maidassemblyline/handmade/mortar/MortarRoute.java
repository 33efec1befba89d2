package com.bellalix.maidassemblyline.handmade.mortar;

import com.bellalix.maidassemblyline.util.MaidCarry;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Which chest errand the mortar job is due, shared by the move task and the
 * idle reason so both agree; null means no walk is due.
 *
 * <p>A full pack deposits first, then a missing mortar is fetched, then the
 * optional deposit after each grind, and only without material a deposit or a
 * fresh batch from the supply chest.
 */
public final class MortarRoute {
    /** out of any mortar to grind with */
    public static final String KEY_NO_MORTAR = "chat_bubble.maidassemblyline.inner.mortar.no_mortar";
    /** the backpack has no room left */
    public static final String KEY_INVENTORY_FULL = "chat_bubble.maidassemblyline.inner.mortar.inventory_full";
    /** nothing to grind and nothing to fetch */
    public static final String KEY_NO_MATERIAL = "chat_bubble.maidassemblyline.inner.mortar.no_material";
    /** the due chest is outside the work range around the post */
    public static final String KEY_SITE_FAR = "chat_bubble.maidassemblyline.inner.mortar.site_far";

    private MortarRoute() {
    }

    public enum Leg {
        DEPOSIT, SUPPLY
    }

    public record Errand(Leg leg, BlockPos chest) {
    }

    /**
     * Where she is owed a walk, or null when no errand is due. Range to the
     * post is not checked here; see {@link #inLeash}.
     */
    @Nullable
    public static Errand errand(Level level, EntityMaid maid, MortarKind kind) {
        // With a full pack a deposit comes first. If no deposit chest would take anything, the
        // checks go on.
        if (MaidCarry.packRoom(maid) == 0) {
            Errand deposit = depositErrand(level, maid, kind);
            if (deposit != null) {
                return deposit;
            }
        }
        // Without a mortar the only possible errand is fetching one. This returns null even when a
        // deposit or material is due.
        if (MortarTool.inMainHand(maid, kind) == null) {
            BlockPos chest = MaidMortar.getSupply(maid, kind);
            return chest != null && MortarStores.hasTool(level, chest, kind) ? new Errand(Leg.SUPPLY, chest) : null;
        }
        // deposit after each grind when the maid is set to do so
        if (MaidMortar.depositEach(maid, kind)) {
            Errand deposit = depositErrand(level, maid, kind);
            if (deposit != null) {
                return deposit;
            }
        }
        // While she holds grindable material she stays at the post.
        if (MortarOperations.hasMaterial(level, maid, kind)) {
            return null;
        }
        Errand deposit = depositErrand(level, maid, kind);
        if (deposit != null) {
            return deposit;
        }
        // Material is fetched only with pack room left, because taking it pushes the carried stack
        // into the pack.
        if (MaidCarry.packRoom(maid) > 0) {
            BlockPos chest = MaidMortar.getSupply(maid, kind);
            if (chest != null && MortarStores.hasMaterial(level, maid, chest, kind)) {
                return new Errand(Leg.SUPPLY, chest);
            }
        }
        return null;
    }

    /** Whether the chest is within the work range around the post. */
    public static boolean inLeash(EntityMaid maid, MortarKind kind, BlockPos chest) {
        BlockPos post = MaidMortar.getStandby(maid, kind);
        if (post == null) {
            return false;
        }
        int dx = post.m_123341_() - chest.m_123341_();
        int dz = post.m_123343_() - chest.m_123343_();
        int range = MaidMortar.workRange();
        // The squares are taken in double so that large distances do not overflow int. Y is
        // ignored. For example, dx 3 and dz 4 give 25, which is within a range of 5.
        return (double) dx * dx + (double) dz * dz <= (double) range * range;
    }

    /**
     * The reason she is resting, or null when an errand within range is due.
     */
    @Nullable
    public static String whyIdle(Level level, EntityMaid maid, MortarKind kind) {
        Errand errand = errand(level, maid, kind);
        if (errand != null) {
            // A due errand hides the other reasons. It only decides whether she is idle because
            // the chest is out of range.
            return inLeash(maid, kind, errand.chest()) ? null : KEY_SITE_FAR;
        }
        if (MortarTool.inMainHand(maid, kind) == null) {
            return KEY_NO_MORTAR;
        }
        if (MaidCarry.packRoom(maid) == 0) {
            return KEY_INVENTORY_FULL;
        }
        return KEY_NO_MATERIAL;
    }

    @Nullable
    private static Errand depositErrand(Level level, EntityMaid maid, MortarKind kind) {
        BlockPos chest = MaidMortar.getDeposit(maid, kind);
        // A deposit is due only if the chest would accept at least one product.
        return chest != null && MortarStores.wouldTake(level, maid, chest) ? new Errand(Leg.DEPOSIT, chest) : null;
    }
}
