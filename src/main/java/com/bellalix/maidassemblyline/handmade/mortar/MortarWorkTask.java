package com.bellalix.maidassemblyline.handmade.mortar;

import com.bellalix.maidassemblyline.brain.AssemblyChat;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/**
 * Grinding at the mortar and pestle.
 *
 * <p>While the maid sits at her standby spot, she works the mortar of the kind,
 * equipping it herself. Each grind is a swing held for a while, then a short
 * rest; when she cannot grind, she says why now and then.</p>
 */
public class MortarWorkTask extends Behavior<EntityMaid> {
    /** Minimum interval between idle notices. */
    private static final int NOTICE_COOLDOWN = 200;

    /** Pause after a grind that failed with material still left. */
    private static final int FAILURE_COOLDOWN = 200;

    /** The kind of mortar this task works. */
    private final MortarKind kind;

    /** Chat bubbles of this task. */
    private final AssemblyChat chat = new AssemblyChat();

    /** When the swing in progress is done, or 0. */
    private long grindUntil;

    /** Do not swing again before this time. */
    private long restUntil;

    /** Do not give an idle notice again before this time. */
    private long nextNotice;

    public MortarWorkTask(MortarKind kind) {
        // No memory requirements; 1200 is the run duration in ticks given to Behavior.
        super(ImmutableMap.of(), 1200);

        this.kind = kind;
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        BlockPos standby = MaidMortar.getStandby(maid, kind);
        // Needs a bound standby spot, the sitting pose and being at that spot, all three.
        return standby != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, standby);
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos standby = MaidMortar.getStandby(maid, kind);
        // The same three conditions as the check above.
        return standby != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, standby);
    }

    @Override
    protected void m_6735_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Without material, a swing left over from an earlier run is dropped so it cannot finish
        // as a grind.
        if (!MortarOperations.hasMaterial(level, maid, kind)) {
            grindUntil = 0L;
        }

        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);

        BlockPos standby = MaidMortar.getStandby(maid, kind);

        // The standby spot may be unbound by now, so it is checked again.
        if (standby != null) {
            maid.m_6274_().m_21879_(MemoryModuleType.f_26371_, new BlockPosTracker(standby));
        }
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos standby = MaidMortar.getStandby(maid, kind);

        // Binding and pose can change while running, so both are rechecked every tick.
        if (standby == null || !maid.isMaidInSittingPose()) {
            return;
        }

        face(maid, standby);
        MortarTool.equipFromPack(maid, kind);

        // The pack is drawn on only when nothing is left to grind.
        if (!MortarOperations.hasMaterial(level, maid, kind)) {
            MortarStores.takeFromPack(level, maid, kind);
        }

        // A pack with no room stops grinding just as missing material does, and drops any swing in
        // progress.
        if (!MortarOperations.hasMaterial(level, maid, kind) || MaidCarry.packRoom(maid) == 0) {
            grindUntil = 0L;
            sayWhyIdle(level, maid, gameTime);
            return;
        }

        // grindUntil 0 means no swing. A swing started at 1000 grinds at 1100, and the next may
        // start at 1120.
        if (grindUntil == 0L) {
            if (gameTime < restUntil) {
                return;
            }

            grindUntil = gameTime + 100L;
            maid.m_6674_(InteractionHand.MAIN_HAND);
            return;
        }

        // Dust falls only during the swing.
        if (gameTime < grindUntil) {
            MortarOperations.dust(level, maid);
            return;
        }

        // One grind per finished swing, whether it works or not.
        grindUntil = 0L;
        restUntil = gameTime + 20L;

        if (MortarOperations.grind(level, maid, kind)) {
            return;
        }

        /* Let the idle notice speak again at once. */
        nextNotice = 0L;

        // Material used up: the idle notice is left to explain it on a later tick.
        if (!MortarOperations.hasMaterial(level, maid, kind)) {
            return;
        }

        // Material left but the grind failed: swing and notice both wait 200 ticks, e.g. failure
        // at 1100 means no swing before 1300.
        restUntil = gameTime + FAILURE_COOLDOWN;
        nextNotice = gameTime + FAILURE_COOLDOWN;
        chat.post(maid, "chat_bubble.maidassemblyline.inner.mortar.inventory_full");
    }

    /** Says why the maid is idle, at most once per cooldown. */
    private void sayWhyIdle(ServerLevel level, EntityMaid maid, long gameTime) {
        // nextNotice set to 0 lets the next notice through at once.
        if (gameTime < nextNotice) {
            return;
        }

        String reason = MortarRoute.whyIdle(level, maid, kind);

        // No reason means nothing is said and no cooldown starts, so it is asked again next tick.
        if (reason == null) {
            return;
        }

        nextNotice = gameTime + NOTICE_COOLDOWN;
        chat.post(maid, reason);
    }

    /** Turns the maid toward the centre of the block. */
    private static void face(EntityMaid maid, BlockPos station) {
        // Aim at the block centre, hence the +0.5 on x and z.
        double dx = (station.m_123341_() + 0.5D) - maid.m_20185_();
        double dz = (station.m_123343_() + 0.5D) - maid.m_20189_();
        // The factor is 180/π, so the angle is turned into degrees.
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875D) - 90.0F;

        maid.m_146922_(yaw);
        // This field gets the same yaw as the call above, so the two agree.
        maid.f_20883_ = yaw;
    }
}
