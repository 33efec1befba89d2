package com.bellalix.maidassemblyline.handmade.stirring;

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
 * Sits at the bound basin, and every {@link StirringTiming#STIR_INTERVAL} ticks does what a
 * mechanical mixer would do: take the recipe the basin holds and run it.
 */
public class StirringWorkTask extends Behavior<EntityMaid> {
    private final AssemblyChat chat = new AssemblyChat();

    /**
     * Kept across runs: a restart moves the beat only when it lies less than MIX_DELAY ahead.
     */
    private long nextStir;

    /**
     * Tick at which the staff is swung, {@link StirringTiming#MIX_DELAY} ticks before the strike.
     */
    private long swingAt;
    private boolean swung;

    public StirringWorkTask() {
        super(ImmutableMap.of(), 1200);
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        BlockPos site = MaidStirring.getSite(maid);
        return site != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, site);
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long now) {
        BlockPos site = MaidStirring.getSite(maid);
        // Same three conditions as the start check: a bound site, sitting, and being at the site.
        return site != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, site);
    }

    @Override
    protected void m_6735_(ServerLevel level, EntityMaid maid, long now) {
        // The first strike comes at least MIX_DELAY ticks on, so the swing has its lead time.
        if (nextStir < now + StirringTiming.MIX_DELAY) {
            // E.g. starting at tick 500 with nextStir 490 gives a strike at 502 and a swing at
            // 500.
            nextStir = now + StirringTiming.MIX_DELAY;
        }
        swingAt = nextStir - StirringTiming.MIX_DELAY;
        swung = false;
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        BlockPos site = MaidStirring.getSite(maid);
        if (site != null) {
            maid.m_6274_().m_21879_(MemoryModuleType.f_26371_, new BlockPosTracker(site));
        }
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long now) {
        BlockPos site = MaidStirring.getSite(maid);
        if (site == null || !maid.isMaidInSittingPose()) {
            return;
        }
        // Turned every tick, so she stays facing the basin between strikes.
        face(maid, site);

        if (!swung && now >= swingAt) {
            if (StirringTool.inMainHand(maid) == null) {
                // Without a staff she stands up instead of swinging at nothing.
                AssemblyDuty.standUp(maid);
                chat.post(maid, StirringMoveTask.KEY_NO_STAFF);
                return;
            }
            if (!StirringOperations.workToDo(level, site)) {
                // An empty basin gets no swing, but the beat still passes.
                advance(now);
                return;
            }
            maid.m_6674_(InteractionHand.MAIN_HAND);
            // Set so the swing happens once per beat; advance clears it.
            swung = true;
        }

        // Checked even if no swing happened this beat, so the beat keeps its pace.
        if (now >= nextStir) {
            // The next beat is set whether or not anything is made.
            advance(now);

            // The staff wears only when the stir made something.
            if (StirringOperations.stir(level, site)) {
                StirringTool.wear(maid);
            }
        }
    }

    /**
     * Keeps swingAt tied to nextStir: now 200 gives the next strike at 215 and the swing at 213.
     */
    private void advance(long now) {
        nextStir = now + StirringTiming.STIR_INTERVAL;
        swingAt = nextStir - StirringTiming.MIX_DELAY;
        swung = false;
    }

    /** Turns her to face the centre of the basin. */
    private static void face(EntityMaid maid, BlockPos site) {
        double dx = site.m_123341_() + 0.5 - maid.m_20185_();
        double dz = site.m_123343_() + 0.5 - maid.m_20189_();
        // The factor turns radians into degrees, and the 90 shifts from the X axis to Minecraft
        // yaw, where 0 faces +Z. E.g. a basin straight south (dx 0, dz 1) gives 90 - 90 = 0.
        float yaw = (float) (57.2957763671875 * Mth.m_14136_(dz, dx)) - 90.0F;
        maid.m_146922_(yaw);
        // Both yaw fields get the same value, so the whole body turns at once.
        maid.f_20883_ = yaw;
    }
}
