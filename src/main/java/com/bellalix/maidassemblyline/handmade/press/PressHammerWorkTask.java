package com.bellalix.maidassemblyline.handmade.press;

import com.bellalix.maidassemblyline.brain.AssemblyChat;
import com.bellalix.maidassemblyline.brain.AssemblyDuty;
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
 * Strikes with the {@link PressHammerTool hammer} while sitting at the
 * {@link MaidPressHammer press-hammer site}: each strike presses whatever the belt or basin holds
 * (via {@link PressOperations}), the hammer taking wear for every successful strike.
 *
 * <p>The arm swing starts {@link #SWING_LEAD} ticks before each impact, and impacts come
 * {@link #STRIKE_TIME} ticks apart.
 */
public class PressHammerWorkTask extends Behavior<EntityMaid> {
    /** The period of one strike, in ticks. */
    private static final long STRIKE_TIME = 40L;
    /** How many ticks before the impact the swing starts. */
    private static final long SWING_LEAD = 36L;

    /** Chat for the maid running out of hammers. */
    private final AssemblyChat chat = new AssemblyChat();

    /** The tick of the next strike's impact. */
    private long nextStrike;
    /** The tick the swing starts, {@link #SWING_LEAD} ahead of {@link #nextStrike}. */
    private long swingAt;
    /** Whether this strike's swing has already been played. */
    private boolean swung;

    public PressHammerWorkTask() {
        // No memory requirements; 1200 is the run time in ticks, after which the task stops and
        // may be started again.
        super(ImmutableMap.of(), 1200);
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        BlockPos site = MaidPressHammer.getSite(maid);
        return site != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, site);
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos site = MaidPressHammer.getSite(maid);
        // Same checks as starting, so standing up or leaving the site ends the task.
        return site != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, site);
    }

    @Override
    protected void m_6735_(ServerLevel level, EntityMaid maid, long gameTime) {
        // A restarted task keeps any later strike time, so it never strikes instantly.
        if (nextStrike < gameTime + SWING_LEAD) {
            nextStrike = gameTime + SWING_LEAD;
        }
        // Example: started at tick 1000 with no later strike pending, nextStrike is 1036 and
        // swingAt is 1000, so the swing begins at once.
        swingAt = nextStrike - SWING_LEAD;
        swung = false;
        // Drop any walk target and look at the press.
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        BlockPos site = MaidPressHammer.getSite(maid);
        if (site != null) {
            maid.m_6274_().m_21879_(MemoryModuleType.f_26371_, new BlockPosTracker(site));
        }
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos site = MaidPressHammer.getSite(maid);
        if (site == null || !maid.isMaidInSittingPose()) {
            return;
        }
        face(maid, site);

        // Checks run once per strike, at swing time, so a missing hammer or empty press is caught
        // before the arm moves.
        if (!swung && gameTime >= swingAt) {
            // Without a hammer the maid stands up; with nothing to press she just waits for the next strike.
            if (PressHammerTool.inMainHand(maid) == null) {
                AssemblyDuty.standUp(maid);
                chat.post(maid, "chat_bubble.maidassemblyline.inner.press_hammer.no_hammer");
                return;
            }
            if (!PressOperations.workToDo(level, site)) {
                // Skips this strike without swinging. Example: at tick 1000 the next impact is
                // 1040 and the next check is at 1004.
                advance(gameTime);
                return;
            }
            maid.m_6674_(InteractionHand.MAIN_HAND);
            swung = true;
        }

        // Impact comes SWING_LEAD ticks after the swing; a strike with no swing, e.g. after
        // restarting mid-strike, still presses.
        if (gameTime >= nextStrike) {
            advance(gameTime);
            // The work can vanish between the swing and the impact: no press, no wear.
            if (PressOperations.press(level, site)) {
                PressHammerTool.wear(maid);
            }
        }
    }

    /** Schedules the next strike {@link #STRIKE_TIME} ticks from now. */
    private void advance(long gameTime) {
        nextStrike = gameTime + STRIKE_TIME;
        swingAt = nextStrike - SWING_LEAD;
        swung = false;
    }

    /** Turns the maid's head and body toward the press site. */
    private static void face(EntityMaid maid, BlockPos site) {
        double dx = site.m_123341_() + 0.5 - maid.m_20185_();
        double dz = site.m_123343_() + 0.5 - maid.m_20189_();
        // Converts atan2 radians to degrees; the 90 is taken off because yaw 0 faces +Z, not +X.
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
        maid.m_146922_(yaw);
        maid.f_20883_ = yaw;
    }
}
