/*
 * Drives the mortar job's walking. sample picks the next target block and records a Phase, and
 * onArrival dispatches on that Phase once she reaches it. The choice of errand comes from
 * MortarRoute, chest transfers from MortarStores and the tool from MortarTool. Both chest handlers
 * mark the leg done and reset nextSample to 0 after the visit.
 */
package com.bellalix.maidassemblyline.handmade.mortar;

import com.bellalix.maidassemblyline.brain.MaidRouteMoveTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * One leg of the task per call. Re-sampled before every leg: an errand to the
 * deposit or supply chest when one is due and within range of the post,
 * grinding at the post otherwise. Without a post she only gives notice.
 */
public final class MortarMoveTask extends MaidRouteMoveTask {
    private static final String KEY_NO_POST = "chat_bubble.maidassemblyline.inner.mortar.no_post";
    private static final String NOTICE_NO_POST = "message.maidassemblyline.mortar.need_post";
    private static final String KEY_DEPOSIT_FULL = "chat_bubble.maidassemblyline.inner.mortar.deposit_full";
    /**
     * Selects which standby post, filter and chest bindings are read; it is fixed for the life of
     * the task.
     */
    private final MortarKind kind;
    /**
     * Written together with sampledTarget in sample and read by onArrival and isWaitingLeg, so the
     * phase describes the leg that sampledTarget belongs to.
     */
    private Phase phase = Phase.IDLE;

    public MortarMoveTask(float speed, MortarKind kind) {
        super(speed);
        this.kind = kind;
    }

    @Override
    protected void sample(ServerLevel level, EntityMaid maid) {
        // Cleared first, so an early return leaves no target and the IDLE phase.
        sampledTarget = null;
        phase = Phase.IDLE;
        BlockPos post = MaidMortar.getStandby(maid, kind);
        if (post == null) {
            chat.notice(maid, KEY_NO_POST, NOTICE_NO_POST);
            return;
        }
        // The mortar is equipped and pack material is moved to the off hand before
        // MortarRoute.errand runs. errand asks for a supply trip when the main hand has no mortar
        // or the off hand has no grindable material, so doing this afterwards could send her to
        // the supply chest for items she already carries.
        MortarTool.equipFromPack(maid, kind);
        if (!MortarOperations.hasMaterial(level, maid, kind)) {
            MortarStores.takeFromPack(level, maid, kind);
        }
        MortarRoute.Errand errand = MortarRoute.errand(level, maid, kind);
        // An errand to a chest outside the work range is skipped, and she goes to the post
        // instead; whyIdle reports that case as site_far.
        if (errand != null && MortarRoute.inLeash(maid, kind, errand.chest())) {
            sampledTarget = errand.chest();
            phase = errand.leg() == MortarRoute.Leg.DEPOSIT ? Phase.DEPOSIT : Phase.SUPPLY;
            return;
        }
        sampledTarget = post;
        phase = Phase.GRIND;
    }

    @Override
    protected void onArrival(ServerLevel level, EntityMaid maid, long gameTime) {
        switch (phase) {
            case GRIND -> wait(level, maid);
            case DEPOSIT -> runDeposit(level, maid);
            case SUPPLY -> runSupply(level, maid);
            case IDLE -> wait(level, maid);
        }
    }

    private void runDeposit(ServerLevel level, EntityMaid maid) {
        done = true;
        int moved = MortarStores.emptyInto(level, maid, target);
        nextSample = 0L;
        // Zero moved means the chest took nothing on arrival, for example because it filled up
        // after wouldTake checked it during sampling.
        if (moved == 0) {
            chat.post(maid, KEY_DEPOSIT_FULL);
        }
    }

    private void runSupply(ServerLevel level, EntityMaid maid) {
        done = true;
        // A mortar already in the main hand counts as a tool success, so takeTool is not called.
        // For example, holding a mortar while the supply chest is empty gives tookTool true and no
        // bubble.
        boolean tookTool = MortarTool.inMainHand(maid, kind) != null
                || MortarStores.takeTool(level, maid, target, kind);
        int tookMaterial = MortarStores.takeMaterial(level, maid, target, kind);
        nextSample = 0L;
        if (!tookTool && tookMaterial <= 0) {
            chat.post(maid, MortarRoute.KEY_NO_MORTAR);
        }
    }

    @Override
    protected boolean isWaitingLeg() {
        // Only grind legs are waiting legs; chest errands are not.
        return phase == Phase.GRIND;
    }

    private enum Phase {
        GRIND, DEPOSIT, SUPPLY, IDLE
    }
}
