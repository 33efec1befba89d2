// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.Mob: ticks its brain, walks to WALK_TARGET, home restriction.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.ai.memory.WalkTarget;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.pathfinder.Path;
import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    protected PathNavigation navigation;
    private BlockPos restrictCenter = BlockPos.f_121853_;
    private float restrictRadius = -1.0F;
    @Nullable
    private BlockPos walkingTo;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.navigation = createNavigation(level);
    }

    protected PathNavigation createNavigation(Level level) {
        return new GroundPathNavigation(this, level);
    }

    public PathNavigation m_21573_() {
        return navigation;
    }

    // ---- interaction ----

    @Override
    public final InteractionResult interact(Player player, InteractionHand hand) {
        if (!m_6084_()) return InteractionResult.PASS;
        // Goes straight to mobInteract, while Minecraft's Mob first handles leads, name tags and
        // spawn eggs.
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    // ---- home restriction ----

    public void restrictTo(BlockPos center, int radius) {
        this.restrictCenter = center.m_7949_();
        this.restrictRadius = radius;
    }

    public BlockPos getRestrictCenter() {
        return restrictCenter;
    }

    public void clearRestriction() {
        this.restrictRadius = -1.0F;
    }

    public boolean hasRestriction() {
        return restrictRadius != -1.0F;
    }

    // ---- AI ----

    /** Server side each tick: the brain, then the walk toward WALK_TARGET, then one step along the path. */
    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void serverAiStep() {
        // Minecraft's Mob.serverAiStep ticks the goal selectors, navigation, customServerAiStep
        // and the move, look and jump controls. In Minecraft, brain mobs tick their brain inside
        // customServerAiStep, and a MoveToTargetSink behaviour does the walking.
        ServerLevel level = (ServerLevel) m_9236_();
        ((Brain) m_6274_()).tick(level, this);
        customServerAiStep();
        followWalkTarget(level);
        navigation.tick();
    }

    protected void customServerAiStep() {
    }

    /** What vanilla's MoveToTargetSink does: path to the walk target, erase it once within its close-enough distance. */
    private void followWalkTarget(ServerLevel level) {
        Brain<?> brain = m_6274_();
        Optional<WalkTarget> memory = brain.m_21952_(MemoryModuleType.f_26370_);
        if (memory.isEmpty() || m_20159_()) {
            if (walkingTo != null) {
                walkingTo = null;
                navigation.stop();
                brain.m_21936_(MemoryModuleType.PATH);
            }
            return;
        }
        WalkTarget target = memory.get();
        BlockPos goal = target.getTarget().currentBlockPosition();
        BlockPos here = m_20183_();
        int manhattan = Math.abs(goal.m_123341_() - here.m_123341_()) + Math.abs(goal.m_123342_() - here.m_123342_())
                + Math.abs(goal.m_123343_() - here.m_123343_());
        if (manhattan <= target.getCloseEnoughDist()) {
            brain.m_21936_(MemoryModuleType.f_26370_);
            brain.m_21936_(MemoryModuleType.PATH);
            brain.m_21936_(MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
            navigation.stop();
            walkingTo = null;
            return;
        }
        if (goal.equals(walkingTo) && !navigation.isDone()) return;
        walkingTo = goal;
        Path path = navigation.m_7864_(goal, 0);
        if (path != null && path.m_77403_()) {
            brain.m_21936_(MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE);
        } else if (!brain.m_21874_(MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE)) {
            brain.m_21879_(MemoryModuleType.CANT_REACH_WALK_TARGET_SINCE, level.m_46467_());
        }
        if (path == null) {
            brain.m_21936_(MemoryModuleType.f_26370_);
            walkingTo = null;
            return;
        }
        brain.m_21879_(MemoryModuleType.PATH, path);
        navigation.moveTo(path, target.getSpeedModifier());
    }
}
