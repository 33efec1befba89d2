/*
 * Keeps a seated maid mining her site: the behaviour may start and keeps running only while she
 * has a site, sits and is at it. On start it drops one brain memory and sets a tracker on the site
 * in another. Each tick it turns her to the site, then either digs or posts, on a cooldown, why
 * she cannot.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidSingleBlock;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.bellalix.maidassemblyline.util.MiningDig;
import com.bellalix.maidassemblyline.util.MiningPick;
import com.bellalix.maidassemblyline.util.SingleBlockRoute;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

/**
 * Mines the block at a seated maid's single-block site, and says why when
 * she cannot.
 */
public class SingleBlockWorkTask extends Behavior<EntityMaid> {
    /**
     * Minimum ticks between idle notices, so a reason appears at most once every ten seconds.
     */
    private static final int NOTICE_COOLDOWN = 200;

    private final AssemblyChat chat = new AssemblyChat();
    private long nextNotice;

    public SingleBlockWorkTask() {
        // The run is capped at 1200 ticks; the brain then stops it and may start it again while
        // she stays seated.
        super(ImmutableMap.of(), 1200);
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        return seatedAtSite(maid);
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        return seatedAtSite(maid);
    }

    /** True while the maid has a site, is sitting, and is at it. */
    private static boolean seatedAtSite(EntityMaid maid) {
        BlockPos site = MaidSingleBlock.getSite(maid);
        return site != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, site);
    }

    @Override
    protected void m_6735_(ServerLevel level, EntityMaid maid, long gameTime) {
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        BlockPos site = MaidSingleBlock.getSite(maid);
        if (site != null) {
            maid.m_6274_().m_21879_(MemoryModuleType.f_26371_, new BlockPosTracker(site));
        }
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos site = MaidSingleBlock.getSite(maid);
        if (site == null) {
            return;
        }
        face(maid, site);
        // Checks run in this order: pickaxe in hand, air at the site, mineable block, room in the
        // carry; only air stays silent.
        if (MiningPick.inMainHand(maid) == null) {
            sayWhyIdle(level, maid, gameTime);
            return;
        }
        // Air at the site: nothing to mine and nothing to say.
        if (level.m_8055_(site).m_60795_()) {
            return;
        }
        if (!MiningDig.isMineable(level, site)) {
            sayWhyIdle(level, maid, gameTime);
            return;
        }
        // With no room left in the carry she stops digging and reports instead.
        if (MaidCarry.packRoom(maid) == 0) {
            sayWhyIdle(level, maid, gameTime);
            return;
        }
        MiningDig.dig(level, maid, site, true);
    }

    /**
     * Posts the reason the maid is idle, at most once per cooldown.
     */
    private void sayWhyIdle(ServerLevel level, EntityMaid maid, long gameTime) {
        if (gameTime < nextNotice) {
            return;
        }
        // The route picks the wording; a null key posts nothing and leaves the cooldown unset, so
        // the next tick asks again.
        String key = SingleBlockRoute.whyIdle(level, maid);
        if (key == null) {
            return;
        }
        nextNotice = gameTime + NOTICE_COOLDOWN;
        chat.post(maid, key);
    }

    /** Turns the maid's head and body toward the centre of the site. */
    private static void face(EntityMaid maid, BlockPos site) {
        double dx = site.m_123341_() + 0.5D - maid.m_20185_();
        double dz = site.m_123343_() + 0.5D - maid.m_20189_();
        // atan2 gives the direction in radians, which the factor turns into degrees, and the 90
        // shift lines it up with the yaw the maid uses. For example, a site due south (dx 0, dz 1)
        // gives 90 degrees, so yaw 0.
        float yaw = (float) (Mth.m_14136_(dz, dx) * 57.2957763671875) - 90.0F;
        maid.m_146922_(yaw);
        // The same yaw goes to the body rotation so her body turns along with her head.
        maid.f_20883_ = yaw;
    }
}
