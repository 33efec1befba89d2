/*
 * Base behavior that walks a maid toward target. Starting issues a walk unless she is already
 * there, and the behavior keeps running while target is non-null and done is false. Subclasses own
 * target and done. keepWalking re-issues the walk whenever the memory module it checks is empty,
 * and walkTo prefers a stand position next to the destination.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BehaviorUtils;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

import org.jetbrains.annotations.Nullable;

/**
 * 女仆走向目标点的行为基类。
 *
 * 这里只管「走」这件事本身——目标点从哪来，由子类算。
 */
public abstract class MaidMoveTask extends Behavior<EntityMaid> {
    /** 当前要去的点。null = 这轮没这事 */
    @Nullable
    protected BlockPos target;
    /** 这轮的事干完了 */
    protected boolean done;
    /** 走路速度 */
    private final float speed;
    protected final AssemblyChat chat = new AssemblyChat();

    protected MaidMoveTask(float speed) {
        // ImmutableMap.of() declares no required memory states, so the brain imposes no memory
        // precondition on starting.
        super(ImmutableMap.of());
        this.speed = speed;
    }

    @Override
    protected final boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Setting done = true or clearing target in a subclass stops the behavior at the next
        // continue check.
        return this.target != null && !this.done;
    }

    @Override
    protected final void m_6735_(ServerLevel level, EntityMaid maid, long gameTime) {
        if (this.target == null || MaidStation.isAt(maid, this.target)) return;
        walkTo(level, maid, this.target);
    }

    /** 行走目标丢失时重新设置 */
    protected final void keepWalking(ServerLevel level, EntityMaid maid) {
        if (maid.m_6274_().m_21952_(MemoryModuleType.f_26370_).isEmpty()) walkTo(level, maid, this.target);
    }

    private void walkTo(ServerLevel level, EntityMaid maid, BlockPos destination) {
        // 优先走到目标旁的站位，找不到就直接走向目标
        BlockPos stand = MaidStation.findStandPosition(level, destination, maid);
        // If findStandPosition returns null, the destination block itself becomes the walk target.
        BlockPos walkTarget = stand == null ? destination : stand;
        BehaviorUtils.m_22617_(maid, walkTarget, this.speed, 1);
    }
}
