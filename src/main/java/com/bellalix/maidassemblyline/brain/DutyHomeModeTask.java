/*
 * A one-shot behavior puts an on-duty maid into home mode anchored at her post and undoes this
 * when she leaves duty or the config is turned off. Ownership is kept in the maid's persistent
 * data: one flag marks the takeover, a second records that the player already had home mode on,
 * and a compound stashes the earlier schedule. Each start runs one of arm, repoint or disarm,
 * chosen from those flags, the config and the duty state, and the keep-running check always
 * returns false. disarm is public and returns at once when no takeover is recorded.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.task.DutyTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.SchedulePos;
import com.google.common.collect.ImmutableMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.Behavior;

import org.jetbrains.annotations.Nullable;

/**
 * 在岗时开启在家模式并把家点锚在岗位上；离岗时恢复原先的开关与日程。
 */
public final class DutyHomeModeTask extends Behavior<EntityMaid> {
    private static final String HOME_MODE_BY_US = "maidassemblyline:home_mode";
    private static final String HOME_MODE_BY_PLAYER = "maidassemblyline:home_mode_player";
    private static final String SCHEDULE_BY_US = "maidassemblyline:home_mode_schedule";
    private static final String STASH_CONFIGURED = "Configured";
    private static final String STASH_WORK = "Work";
    private static final String STASH_IDLE = "Idle";
    private static final String STASH_SLEEP = "Sleep";
    private static final String STASH_DIMENSION = "Dimension";

    public DutyHomeModeTask() {
        super(ImmutableMap.of());
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        // Once taken over, a start is needed only to hand control back (config off or off duty) or
        // to follow a moved home point.
        if (maid.getPersistentData().m_128471_(HOME_MODE_BY_US)) {
            // 已由我们接管：该交回或家点已挪动时才需要动作。
            return !Config.HOME_MODE_ON_DUTY.get() || !AssemblyDuty.onDuty(maid) || homePointMoved(maid);
        }
        // Not yet taken over: arm only when the maid is on duty with the config on, and either
        // home mode is off or the duty names a home point; a home mode the player turned on, with
        // no named point, is left alone.
        return Config.HOME_MODE_ON_DUTY.get() && AssemblyDuty.onDuty(maid)
                && (!maid.isHomeModeEnable() || namedHomePoint(maid) != null);
    }

    @Override
    protected void m_6735_(ServerLevel level, EntityMaid maid, long gameTime) {
        if (!maid.getPersistentData().m_128471_(HOME_MODE_BY_US)) {
            arm(maid);
            return;
        }
        if (Config.HOME_MODE_ON_DUTY.get() && AssemblyDuty.onDuty(maid) && homePointMoved(maid)) {
            repoint(maid);
            return;
        }
        disarm(maid);
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        // 一次性动作，启动即完成。
        return false;
    }

    private static void arm(EntityMaid maid) {
        BlockPos home = anchor(maid);
        // 开关原本关着才算我们打开的；原本开着的记为玩家的。
        boolean ours = !maid.isHomeModeEnable();
        // The schedule is stashed before anything changes, so the saved copy is the state from
        // before the takeover.
        stashSchedule(maid);
        if (ours) {
            maid.setHomeModeEnable(true);
        }
        // Records whether the switch belonged to the player, so disarm turns it off only when this
        // code turned it on; for example, a switch that was already on gives ours = false, the
        // flag is set to true, and disarm leaves the switch on.
        maid.getPersistentData().m_128379_(HOME_MODE_BY_PLAYER, !ours);
        writeAnchor(maid, home);
        maid.getPersistentData().m_128379_(HOME_MODE_BY_US, true);
    }

    /** 家点跟随岗位改到新位置，不碰开关。 */
    private static void repoint(EntityMaid maid) {
        writeAnchor(maid, anchor(maid));
    }

    /** 把在家模式的家点与工作点都设到 home。 */
    private static void writeAnchor(EntityMaid maid, BlockPos home) {
        SchedulePos pos = maid.getSchedulePos();
        pos.setHomeModeEnable(maid, home);
        // The work position is moved, and the restriction reapplied, only when it differs;
        // afterwards homePointMoved sees the named point equal to the work position and stops
        // asking for a repoint.
        if (!pos.getWorkPos().equals(home)) {
            pos.setWorkPos(home);
            pos.restrictTo(maid);
        }
    }

    public static void disarm(EntityMaid maid) {
        CompoundTag data = maid.getPersistentData();
        if (!data.m_128471_(HOME_MODE_BY_US)) {
            return;
        }
        // Ownership must be read before its flag is removed below, because a missing flag reads as
        // false and would always report ours.
        boolean ours = switchIsOurs(maid);
        data.m_128473_(HOME_MODE_BY_US);
        data.m_128473_(HOME_MODE_BY_PLAYER);
        if (ours) {
            maid.setHomeModeEnable(false);
        }
        restoreSchedule(maid);
    }

    /** 开关是否由我们打开（而非接管前玩家已开）。 */
    private static boolean switchIsOurs(EntityMaid maid) {
        return !maid.getPersistentData().m_128471_(HOME_MODE_BY_PLAYER);
    }

    private static BlockPos anchor(EntityMaid maid) {
        BlockPos named = namedHomePoint(maid);
        // Without a named home point, the anchor falls back to a position taken from the maid
        // herself.
        return named != null ? named : maid.m_20183_();
    }

    /** 当前岗位指定的家点；不是岗位任务或没有指定时为 null。 */
    @Nullable
    private static BlockPos namedHomePoint(EntityMaid maid) {
        return maid.getTask() instanceof DutyTask job ? job.homePoint(maid) : null;
    }

    /** 岗位指定的家点与当前工作点不一致。 */
    private static boolean homePointMoved(EntityMaid maid) {
        BlockPos named = namedHomePoint(maid);
        // A null named point counts as not moved, so posts without a home point never trigger a
        // repoint.
        return named != null && !named.equals(maid.getSchedulePos().getWorkPos());
    }

    /** 接管前存下原有日程点，已存过则不覆盖。 */
    private static void stashSchedule(EntityMaid maid) {
        CompoundTag data = maid.getPersistentData();
        // An existing stash is kept, so arming again never overwrites the original schedule with
        // one the takeover has already changed.
        if (data.m_128441_(SCHEDULE_BY_US)) {
            return;
        }
        SchedulePos pos = maid.getSchedulePos();
        CompoundTag stash = new CompoundTag();
        stash.m_128379_(STASH_CONFIGURED, pos.isConfigured());
        stash.m_128356_(STASH_WORK, pos.getWorkPos().m_121878_());
        stash.m_128356_(STASH_IDLE, pos.getIdlePos().m_121878_());
        stash.m_128356_(STASH_SLEEP, pos.getSleepPos().m_121878_());
        // A missing dimension is stored as an empty string, and restoreSchedule then leaves the
        // current dimension as it is.
        stash.m_128359_(STASH_DIMENSION, pos.getDimension() == null ? "" : pos.getDimension().toString());
        data.m_128365_(SCHEDULE_BY_US, stash);
    }

    private static void restoreSchedule(EntityMaid maid) {
        CompoundTag data = maid.getPersistentData();
        if (!data.m_128441_(SCHEDULE_BY_US)) {
            return;
        }
        CompoundTag stash = data.m_128469_(SCHEDULE_BY_US);
        // The stash is removed before it is applied, so the next arm saves a fresh copy.
        data.m_128473_(SCHEDULE_BY_US);
        SchedulePos pos = maid.getSchedulePos();
        pos.setWorkPos(readPos(stash, STASH_WORK, pos.getWorkPos()));
        pos.setIdlePos(readPos(stash, STASH_IDLE, pos.getIdlePos()));
        pos.setSleepPos(readPos(stash, STASH_SLEEP, pos.getSleepPos()));
        // The configured state and the dimension are applied only when stored; otherwise the
        // current values stay.
        if (stash.m_128441_(STASH_CONFIGURED)) {
            pos.setConfigured(stash.m_128471_(STASH_CONFIGURED));
        }
        String storedDimension = stash.m_128461_(STASH_DIMENSION);
        ResourceLocation dimension = storedDimension.isEmpty() ? null : ResourceLocation.m_135820_(storedDimension);
        if (dimension != null) {
            pos.setDimension(dimension);
        }
        // The restriction is reapplied after all the positions have changed.
        pos.restrictTo(maid);
    }

    private static BlockPos readPos(CompoundTag stash, String key, BlockPos fallback) {
        // A missing key gives the fallback, which is the maid's current position for that slot.
        return stash.m_128441_(key) ? BlockPos.m_122022_(stash.m_128454_(key)) : fallback;
    }
}
