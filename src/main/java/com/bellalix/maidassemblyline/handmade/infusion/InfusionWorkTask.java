/*
 * Runs a sitting maid's timed fluid injection at her bound infusion site. The start and continue
 * checks both require a site in her current dimension, the sitting pose, and MaidStation reporting
 * her at that site. Setup schedules the first shot and gives her the site as a position tracker.
 * Each tick she turns toward the site, checks the gun and any pending work once per cycle at
 * aimAt, then injects at nextInject. The three fields form one schedule that persists across runs
 * of this instance: aimAt is always six ticks before nextInject, and advance restarts the cycle
 * twenty ticks out.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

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
import net.minecraftforge.fluids.FluidStack;

public class InfusionWorkTask extends Behavior<EntityMaid> {

    /**
     * Chat helper used for the no-gun, empty-gun and no-handler bubbles.
     */
    private final AssemblyChat chat = new AssemblyChat();

    private long nextInject;
    private long aimAt;
    private boolean aimed;

    public InfusionWorkTask() {
        // No memory requirements, and a run length of 1200 ticks.
        super(ImmutableMap.of(), 1200);
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        BlockPos site = MaidInfusion.getSite(maid);
        return site != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, site);
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos site = MaidInfusion.getSite(maid);
        return site != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, site);
    }

    @Override
    protected void m_6735_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Keeps nextInject at least six ticks away but never moves it earlier, so restarting does
        // not cut short a pending wait. At gameTime 100 with nextInject 50 it becomes 106 and
        // aimAt 100; with nextInject 130 it stays 130 and aimAt becomes 124.
        long earliest = gameTime + 6L;
        if (nextInject < earliest) nextInject = earliest;
        aimAt = nextInject - 6L;
        aimed = false;
        // Erases one brain memory and puts a tracker on the site block into another.
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        BlockPos site = MaidInfusion.getSite(maid);
        if (site != null) {
            maid.m_6274_().m_21879_(MemoryModuleType.f_26371_, new BlockPosTracker(site));
        }
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos site = MaidInfusion.getSite(maid);
        if (site == null || !maid.isMaidInSittingPose()) return;
        face(maid, site);
        // The readiness check runs once per cycle; aimed stops it from repeating on the ticks
        // between aimAt and nextInject.
        if (!aimed && gameTime >= aimAt) {
            ItemStack gun = InfusionGunTool.inMainHand(maid);
            // A missing or empty gun ends her duty through standUp and returns without advancing
            // the schedule.
            if (gun == null) { AssemblyDuty.standUp(maid); chat.post(maid, "chat_bubble.maidassemblyline.inner.infusion.no_gun"); return; }
            if (InfusionContents.isEmpty(gun)) { AssemblyDuty.standUp(maid); chat.post(maid, KEY_EMPTY_GUN); return; }
            // With nothing to do, the cycle is skipped by advancing twenty ticks. The no-handler
            // bubble appears only when the block cannot take an injection at all.
            if (!InfusionOperations.workToDo(level, site)) {
                if (!InfusionOperations.canInjectAt(level, site)) chat.post(maid, KEY_NO_HANDLER);
                advance(gameTime);
                return;
            }
            maid.m_6674_(InteractionHand.MAIN_HAND);
            aimed = true;
        }
        if (gameTime >= nextInject) {
            // Advancing before injecting means a shot that yields nothing still waits a full
            // twenty ticks instead of retrying on every tick.
            advance(gameTime);
            ItemStack gun = InfusionGunTool.inMainHand(maid);
            if (gun == null) return;
            FluidStack injected = InfusionOperations.inject(level, site, gun, MaidInfusion.filter(maid));
            // Gun wear and particles follow only when some fluid actually went in.
            if (injected.isEmpty()) return;
            InfusionGunTool.wear(maid);
            InfusionParticles.spray(level, site, injected);
        }
    }

    private void advance(long gameTime) {
        nextInject = gameTime + 20L;
        aimAt = nextInject - 6L;
        aimed = false;
    }

    private static void face(EntityMaid maid, BlockPos site) {
        // Horizontal offset from the maid to the block's centre; height is ignored.
        double dx = site.m_123341_() + 0.5 - maid.m_20185_();
        double dz = site.m_123343_() + 0.5 - maid.m_20189_();
        // radians to degrees, using the float-precision factor
        float yaw = (float) (57.2957763671875 * Mth.m_14136_(dz, dx)) - 90.0F;
        // Example: a site due east (dx 1, dz 0) gives an angle of 0 and a yaw of -90; a site due
        // south (dx 0, dz 1) gives 90 degrees and a yaw of 0. The same yaw is written through the
        // setter and into f_20883_.
        maid.m_146922_(yaw);
        maid.f_20883_ = yaw;
    }

    private static final String KEY_EMPTY_GUN = "chat_bubble.maidassemblyline.inner.infusion.empty_gun";
    private static final String KEY_NO_HANDLER = "chat_bubble.maidassemblyline.inner.infusion.no_handler";
}
