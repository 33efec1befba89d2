/*
 * Drives a seated maid's work at her bellows site on a fixed beat, and may run only while she has
 * a site in her current dimension, sits and is at it. Each update turns her toward the site; once
 * per beat it checks for the bellows tool, an off-hand medium and pending work, then swings her
 * main hand ten ticks before the blast. The blast applies the medium with her filter, wears the
 * tool only when something was processed, and shows particles either way.
 */
package com.bellalix.maidassemblyline.handmade.bellows;

import com.bellalix.maidassemblyline.brain.AssemblyChat;
import com.bellalix.maidassemblyline.brain.AssemblyDuty;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;
import com.simibubi.create.content.kinetics.fan.processing.FanProcessingType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * The maid's working behaviour at the bellows: while she sits at her site she faces it and blasts
 * at a fixed cadence, swinging her arm a few ticks before each blast lands.
 */
public class BellowsWorkTask extends Behavior<EntityMaid> {
    private final AssemblyChat chat = new AssemblyChat();

    /**
     * Game tick at which the next blast lands; it outlives a run, so a restart never pulls the
     * beat earlier.
     */
    private long nextBlast;
    /**
     * Always set to ten ticks before nextBlast.
     */
    private long swingAt;
    /**
     * Whether this beat's checks and swing have happened; every new beat resets it.
     */
    private boolean swung;

    public BellowsWorkTask() {
        super(ImmutableMap.of(), 1200);
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        BlockPos site = MaidBellows.getSite(maid);
        return site != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, site);
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos site = MaidBellows.getSite(maid);
        return site != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, site);
    }

    @Override
    protected void m_6735_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Start a clear beat after sitting rather than swinging on the update that parks her.
        nextBlast = Math.max(nextBlast, gameTime + 10L);
        // Example: starting at tick 1000 after an old beat at 900 gives a blast at 1010 and a
        // swing at 1000, while an unexpired beat at 1040 would be kept.
        swingAt = nextBlast - 10L;
        swung = false;
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        BlockPos site = MaidBellows.getSite(maid);
        if (site != null) {
            maid.m_6274_().m_21879_(MemoryModuleType.f_26371_, new BlockPosTracker(site));
        }
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos site = MaidBellows.getSite(maid);
        if (site == null || !maid.isMaidInSittingPose()) {
            return;
        }
        face(maid, site);

        if (!swung && gameTime >= swingAt) {
            if (BellowsTool.inMainHand(maid) == null) {
                // A missing tool or medium stands her up without advancing the beat, so the same
                // checks come back on the next update if she is still seated.
                AssemblyDuty.standUp(maid);
                chat.post(maid, "chat_bubble.maidassemblyline.inner.bellows.no_bellows");
                return;
            }
            if (BellowsOperations.medium(maid.m_21206_()) == null) {
                AssemblyDuty.standUp(maid);
                chat.post(maid, "chat_bubble.maidassemblyline.inner.bellows.no_medium");
                return;
            }
            if (!BellowsOperations.workToDo(level, site)) {
                // Nothing to process: skip this beat's swing and blast without standing her up,
                // and look again 60 ticks later.
                advance(gameTime);
                return;
            }
            maid.m_6674_(InteractionHand.MAIN_HAND);
            swung = true;
        }

        if (gameTime >= nextBlast) {
            // Advancing first means a failed medium read below still moves the beat on. Example: a
            // blast at 1010 schedules the next at 1070, with its swing at 1060.
            advance(gameTime);
            // The medium is read again here because the off-hand stack may have changed since the
            // swing.
            FanProcessingType type = medium(maid);
            if (type == null) {
                return;
            }
            ItemStack filter = MaidBellows.filter(maid);
            boolean processed = BellowsOperations.blast(level, site, type, filter);
            if (processed) {
                BellowsTool.wear(maid);
            }
            BellowsParticles.blast(level, maid, site, type, processed);
        }
    }

    @Nullable
    private static FanProcessingType medium(EntityMaid maid) {
        return BellowsOperations.medium(maid.m_21206_());
    }

    private void advance(long gameTime) {
        nextBlast = gameTime + 60L;
        swingAt = nextBlast - 10L;
        swung = false;
    }

    private static void face(EntityMaid maid, BlockPos site) {
        double dx = site.m_123341_() + 0.5 - maid.m_20185_();
        double dz = site.m_123343_() + 0.5 - maid.m_20189_();
        // The 0.5 offsets aim at the centre of the site block, and only horizontal distances are
        // used, so the yaw ignores height.
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90f;
        maid.m_146922_(yaw);
        maid.f_20883_ = yaw;
    }

}
