package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.bellalix.maidassemblyline.create.PackOperations;
import com.bellalix.maidassemblyline.handmade.bellows.BellowsTask;
import com.bellalix.maidassemblyline.handmade.bellows.MaidBellows;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionTask;
import com.bellalix.maidassemblyline.handmade.infusion.MaidInfusion;
import com.bellalix.maidassemblyline.handmade.mortar.MaidMortar;
import com.bellalix.maidassemblyline.handmade.mortar.MortarTask;
import com.bellalix.maidassemblyline.handmade.press.MaidPressHammer;
import com.bellalix.maidassemblyline.handmade.press.PressHammerTask;
import com.bellalix.maidassemblyline.handmade.saw.MaidSaw;
import com.bellalix.maidassemblyline.handmade.saw.SawTask;
import com.bellalix.maidassemblyline.handmade.stirring.MaidStirring;
import com.bellalix.maidassemblyline.handmade.stirring.StirringTask;
import com.bellalix.maidassemblyline.task.AssemblyTask;
import com.bellalix.maidassemblyline.task.DutyTask;
import com.bellalix.maidassemblyline.task.HaulTask;
import com.bellalix.maidassemblyline.task.PackTask;
import com.bellalix.maidassemblyline.task.RepackTask;
import com.bellalix.maidassemblyline.task.SingleBlockTask;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidSingleBlock;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.ai.brain.task.MaidUpdateActivityFromSchedule;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.schedule.Activity;

import org.jetbrains.annotations.Nullable;

/**
 * Shared answers to "is a maid on one of this mod's jobs", "is it her work time", and "should she be sitting at her post",
 * plus seating her down and standing her up.
 */
public final class AssemblyDuty {

    /** How long she waits before trying a supply again after it had nothing to give */
    public static final int RESTOCK_RETRY_TICKS = 200;

    /**
     * Kept in her persistent data, so the mark survives a save and reload.
     */
    private static final String SEATED_BY_US = "maidassemblyline:seated";

    private AssemblyDuty() {
    }

    /** Is it work time on her schedule right now? */
    public static boolean isWorkTime(ServerLevel level, EntityMaid maid) {
        // The game time taken modulo 24000 is the tick within the day. For example, 30000 gives
        // 6000. Only the WORK activity at that tick counts.
        return maid.m_6274_().m_21932_().m_38019_((int) (level.m_46468_() % 24000L)) == Activity.f_37980_;
    }

    /** Is she on one of this mod's jobs? */
    public static boolean onDuty(EntityMaid maid) {
        return maid.getTask() instanceof DutyTask;
    }

    /**
     * Should she be sat at her post right now? Only during work time, and only while she stands at her job's post.
     */
    public static boolean shouldBeSeated(ServerLevel level, EntityMaid maid) {
        // Outside work time she is never to be seated, whichever job she has.
        if (!AssemblyDuty.isWorkTime(level, maid))
            return false;

        // Each job below answers the same way. It needs a bound post, the post has to be usable,
        // and she has to be standing at it.
        if (maid.getTask() instanceof AssemblyTask) {
            BlockPos station = MaidStation.get(maid);
            return station != null && AssemblyOperations.stationIsUsable(level, station) && MaidStation.isAt(maid, station);
        }
        if (maid.getTask() instanceof PressHammerTask) {
            BlockPos site = MaidPressHammer.getSite(maid);
            return site != null && AssemblyOperations.stationIsUsable(level, site) && MaidStation.isAt(maid, site);
        }
        if (maid.getTask() instanceof StirringTask) {
            BlockPos site = MaidStirring.getSite(maid);
            return site != null && AssemblyOperations.stationIsUsable(level, site) && MaidStation.isAt(maid, site);
        }
        if (maid.getTask() instanceof BellowsTask) {
            BlockPos site = MaidBellows.getSite(maid);
            return site != null && AssemblyOperations.stationIsUsable(level, site) && MaidStation.isAt(maid, site);
        }
        if (maid.getTask() instanceof InfusionTask) {
            BlockPos site = MaidInfusion.getSite(maid);
            return site != null && AssemblyOperations.stationIsUsable(level, site) && MaidStation.isAt(maid, site);
        }
        if (maid.getTask() instanceof SawTask) {
            BlockPos site = MaidSaw.getSite(maid);
            return site != null && AssemblyOperations.stationIsUsable(level, site) && MaidStation.isAt(maid, site);
        }
        // Packers and repackers both sit at the site they wait on. With no wait site they are not
        // seated.
        if (maid.getTask() instanceof PackTask || maid.getTask() instanceof RepackTask) {
            // packers sit at the site they are waiting on
            BlockPos wait = PackOperations.waitSite(level, maid).orElse(null);
            return wait != null && AssemblyOperations.stationIsUsable(level, wait) && MaidStation.isAt(maid, wait);
        }
        if (maid.getTask() instanceof HaulTask) {
            BlockPos standby = MaidHaul.getStandby(maid);
            return standby != null && AssemblyOperations.stationIsUsable(level, standby) && MaidStation.isAt(maid, standby);
        }
        if (maid.getTask() instanceof MortarTask mortar) {
            BlockPos post = MaidMortar.getStandby(maid, mortar.kind());
            return post != null && AssemblyOperations.stationIsUsable(level, post) && MaidStation.isAt(maid, post);
        }
        if (maid.getTask() instanceof SingleBlockTask) {
            // no usability check here: only her presence at the cell counts
            BlockPos site = MaidSingleBlock.getSite(maid);
            return site != null && MaidStation.isAt(maid, site);
        }
        return false;
    }

    /** Sits her at `anchor`: in a Create seat if one is in reach, and the sitting pose otherwise */
    public static void sitDown(ServerLevel level, EntityMaid maid, BlockPos anchor) {
        BlockPos seat = findSeat(level, maid, anchor);
        // She rides the seat only when one was found and she can ride.
        if (seat != null && maid.isRideable())
            SeatBlock.sitDown(level, seat, maid);
        // With no seat, or when mounting did not take, she falls back to the sitting pose.
        if (!maid.m_20159_())
            maid.m_21837_(true);
        // Marked either way, so standUp later knows this seating is ours to undo.
        markSeated(maid);
    }

    /** The best empty Create seat around `anchor` that still counts as being at the anchor */
    @Nullable
    private static BlockPos findSeat(ServerLevel level, EntityMaid maid, BlockPos anchor) {
        int radius = Config.SEAT_RADIUS.get();
        // A radius of 0 turns the seat search off, and she sits where she stands.
        if (radius <= 0)
            return null;

        // the seat closest in height to the anchor first, then the one nearest to her
        BlockPos best = null;
        int bestLevel = Integer.MAX_VALUE;
        double bestDistance = Double.MAX_VALUE;
        // Scans a cube 2r+1 blocks wide. With radius 2 that is 5×5×5 = 125 positions.
        for (BlockPos pos : BlockPos.m_121940_(anchor.m_7918_(-radius, -radius, -radius), anchor.m_7918_(radius, radius, radius))) {
            if (!(level.m_8055_(pos).m_60734_() instanceof SeatBlock) || SeatBlock.isSeatOccupied(level, pos))
                continue;
            // A seat too far from the anchor would count as having left her post, so it is
            // skipped.
            if (!MaidStation.isAt(pos, anchor))
                continue;
            int seatLevel = Math.abs(pos.m_123342_() - anchor.m_123342_());
            double distance = maid.m_20183_().m_123331_(pos);
            // A smaller height difference wins. On equal height the nearer seat wins, and on an
            // exact tie the first one found is kept.
            if (seatLevel > bestLevel || (seatLevel == bestLevel && distance >= bestDistance))
                continue;
            // Stored as a fixed copy because the positions this loop yields are reused from step
            // to step.
            best = pos.m_7949_();
            bestLevel = seatLevel;
            bestDistance = distance;
        }
        return best;
    }

    /** Is her seating ours to manage? True on the assembly task, or when we marked her as seated */
    public static boolean seatIsOurs(EntityMaid maid) {
        // On the assembly task her seating always counts as ours, even without the mark.
        return maid.getTask() instanceof AssemblyTask || maid.getPersistentData().m_128471_(SEATED_BY_US);
    }

    /** She sits in the pose by our doing, either on no mount or on a Create seat of ours */
    public static boolean seatedByUs(EntityMaid maid) {
        return maid.isMaidInSittingPose() && seatIsOurs(maid) && (maid.m_20202_() == null || ridingOurSeat(maid));
    }

    /** Is she riding a Create seat, and one that is ours? */
    private static boolean ridingOurSeat(EntityMaid maid) {
        return maid.m_20202_() instanceof SeatEntity && seatIsOurs(maid);
    }

    public static void markSeated(EntityMaid maid) {
        maid.getPersistentData().m_128379_(SEATED_BY_US, true);
    }

    /** Stands her up, leaves our seat if she was on one, and refreshes her activity from her schedule */
    public static void standUp(EntityMaid maid) {
        // Read before the mark is removed, because seatIsOurs checks that mark.
        boolean ours = seatIsOurs(maid);
        maid.getPersistentData().m_128473_(SEATED_BY_US);
        // She only leaves a Create seat we manage. Any other mount is left alone.
        if (ours && maid.m_20202_() instanceof SeatEntity)
            maid.m_8127_();
        maid.m_21837_(false);
        // Refreshing her activity lets her schedule take over again once she is standing.
        MaidUpdateActivityFromSchedule.updateActivityFromSchedule(maid);
    }
}
