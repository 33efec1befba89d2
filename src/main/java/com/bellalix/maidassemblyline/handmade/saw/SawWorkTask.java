package com.bellalix.maidassemblyline.handmade.saw;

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
import net.minecraft.world.item.ItemStack;

/**
 * Sitting at her block and cutting what the belt there carries.
 *
 * <p>She does not pick the piece up herself; the cut is done through the belt's own handler, in
 * the belt's order. Her arm comes up shortly before each cut, and only when there is something
 * to cut.
 */
public class SawWorkTask extends Behavior<EntityMaid> {

    /** Her speech bubbles while working. */
    private final AssemblyChat chat = new AssemblyChat();

    /** The gameTime the next cut lands. */
    private long nextCut;
    /** The gameTime her arm comes up for it. */
    private long swingAt;
    /** Whether her arm has come up for the current cut yet. */
    private boolean swung;

    private static final String KEY_NO_HANDLER = "chat_bubble.maidassemblyline.inner.saw.no_handler";
    private static final String KEY_FILTERED_OUT = "chat_bubble.maidassemblyline.inner.saw.filtered_out";
    private static final String KEY_AMBIGUOUS = "chat_bubble.maidassemblyline.inner.saw.ambiguous";

    public SawWorkTask() {
        // There are no memory requirements, and a single run lasts at most 1200 ticks.
        super(ImmutableMap.of(), 1200);
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        // Seated at the one block she was bound to, or not at all.
        final BlockPos site = MaidSaw.getSite(maid);
        // The same three checks run in m_6737_, so she stops as soon as she stands or leaves the
        // site.
        return site != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, site);
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        final BlockPos site = MaidSaw.getSite(maid);
        return site != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, site);
    }

    @Override
    protected void m_6735_(ServerLevel level, EntityMaid maid, long gameTime) {
        // The first cut comes no sooner than CUT_DELAY ticks from now, and she swings
        // CUT_DELAY ticks before it lands.
        long earliest = gameTime + SawTiming.CUT_DELAY;
        // nextCut survives a restart, so restarting never brings the next cut earlier. A fresh
        // start at tick 100 cuts at 110 and swings at once.
        if (nextCut < earliest) {
            nextCut = earliest;
        }
        swingAt = nextCut - SawTiming.CUT_DELAY;
        swung = false;
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        final BlockPos site = MaidSaw.getSite(maid);
        if (site != null) {
            maid.m_6274_().m_21879_(MemoryModuleType.f_26371_, new BlockPosTracker(site));
        }
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        final BlockPos site = MaidSaw.getSite(maid);
        // Once she stands, the tick does nothing; the continue check then ends the task.
        if (site == null || !maid.isMaidInSittingPose()) {
            return;
        }
        final ItemStack filter = MaidSaw.filter(maid);
        face(maid, site);

        // Her arm comes up before the cut, and only if there is something to cut.
        if (!swung && gameTime >= swingAt) {
            // No saw: she stands, and the next continue check ends the task. The schedule is left
            // as it was.
            if (SawTool.inMainHand(maid) == null) {
                // No saw: she stands up and says so.
                AssemblyDuty.standUp(maid);
                chat.post(maid, "chat_bubble.maidassemblyline.inner.saw.no_saw");
                return;
            }
            // With nothing to cut she does not swing, the saw is not worn, and the next swing is 3
            // ticks later.
            if (!SawOperations.workToDo(level, site, filter)) {
                complaint(level, maid, site, filter);
                advance(gameTime);
                return;
            }
            maid.m_6674_(InteractionHand.MAIN_HAND);
            swung = true;
        }

        // This is reached only after a swing, because the checks above either swing or move
        // nextCut forward and return.
        if (gameTime >= nextCut) {
            // The schedule moves before the cut, so it advances even when the piece turns out to
            // be refused or gone.
            advance(gameTime);
            SawOperations.Outcome outcome = SawOperations.cut(level, site, filter);
            if (outcome.happened()) {
                // Each cut wears the saw.
                SawTool.wear(maid);
                if (outcome == SawOperations.Outcome.GUESSED) {
                    chat.post(maid, KEY_AMBIGUOUS);
                }
            }
        }
    }

    private void complaint(final ServerLevel level, final EntityMaid maid, final BlockPos site,
            final ItemStack filter) {
        // A missing belt handler is reported before any filter check.
        if (!SawOperations.canCutAt(level, site)) {
            chat.post(maid, KEY_NO_HANDLER);
            return;
        }
        // The filter is blamed only if an unfiltered saw would have work here. Otherwise she says
        // nothing.
        if (!filter.m_41619_() && SawOperations.workToDo(level, site, ItemStack.f_41583_)) {
            chat.post(maid, KEY_FILTERED_OUT);
        }
    }

    private void advance(final long gameTime) {
        nextCut = gameTime + SawTiming.CUT_INTERVAL;
        swingAt = nextCut - SawTiming.CUT_DELAY;
        swung = false;
    }

    private static void face(final EntityMaid maid, final BlockPos site) {
        final double dx = site.m_123341_() + 0.5 - maid.m_20185_();
        final double dz = site.m_123343_() + 0.5 - maid.m_20189_();
        // atan2 gives the angle from +x; subtracting 90 turns it into yaw. A site straight along
        // +z (dx 0, dz 1) gives 90 - 90 = 0.
        final float yaw = (float) (Mth.m_14136_(dz, dx) * (180F / (float) Math.PI)) - 90f;
        maid.m_146922_(yaw);
        // The second rotation field is set to the same yaw so both agree.
        maid.f_20883_ = yaw;
    }
}
