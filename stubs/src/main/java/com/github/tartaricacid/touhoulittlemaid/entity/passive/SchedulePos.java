// Stand-in for TLM 1.20.1 entity.passive.SchedulePos: a maid's work/idle/sleep points and home restriction.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import com.github.tartaricacid.touhoulittlemaid.config.subconfig.MaidConfig;
import com.github.tartaricacid.touhoulittlemaid.init.InitEntities;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.schedule.Activity;

public final class SchedulePos {
    private BlockPos workPos;
    private BlockPos idlePos;
    private BlockPos sleepPos;
    private ResourceLocation dimension;
    private boolean configured;

    public SchedulePos(BlockPos workPos, BlockPos idlePos, BlockPos sleepPos, ResourceLocation dimension) {
        this.workPos = workPos;
        this.idlePos = idlePos;
        this.sleepPos = sleepPos;
        this.dimension = dimension;
    }

    public SchedulePos(BlockPos pos, ResourceLocation dimension) {
        this(pos, pos, pos, dimension);
    }

    public void setHomeModeEnable(EntityMaid maid, BlockPos pos) {
        this.workPos = pos;
        this.idlePos = pos;
        this.sleepPos = pos;
        this.dimension = maid.m_9236_().m_46472_().m_135782_();
        this.configured = true;
        restrictTo(maid);
    }

    /** Restricts the maid around the point that belongs to her current activity (home mode only). */
    public void restrictTo(EntityMaid maid) {
        if (!maid.isHomeModeEnable()) {
            return;
        }
        Activity activity = maid.m_6274_().getActiveNonCoreActivity().orElse(Activity.IDLE);
        BlockPos center;
        if (activity == Activity.f_37980_ || activity == InitEntities.RIDE_WORK) {
            center = workPos;
        } else if (activity == Activity.REST || activity == InitEntities.RIDE_REST) {
            center = sleepPos;
        } else {
            center = idlePos;
        }
        maid.restrictTo(center, MaidConfig.MAID_WORK_RANGE.get());
    }

    public BlockPos getWorkPos() {
        return workPos;
    }

    public void setWorkPos(BlockPos workPos) {
        this.workPos = workPos;
    }

    public BlockPos getIdlePos() {
        return idlePos;
    }

    public void setIdlePos(BlockPos idlePos) {
        this.idlePos = idlePos;
    }

    public BlockPos getSleepPos() {
        return sleepPos;
    }

    public void setSleepPos(BlockPos sleepPos) {
        this.sleepPos = sleepPos;
    }

    public ResourceLocation getDimension() {
        return dimension;
    }

    public void setDimension(ResourceLocation dimension) {
        this.dimension = dimension;
    }

    public boolean isConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
    }
}
