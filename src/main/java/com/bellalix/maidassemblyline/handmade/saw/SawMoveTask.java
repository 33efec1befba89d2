package com.bellalix.maidassemblyline.handmade.saw;

import com.bellalix.maidassemblyline.brain.MaidRouteMoveTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/** Move task for the saw program: walk to the bound site and wait there. Without a saw in hand the
 *  maid first fetches one from the bound supply chest, if it holds one. */
public final class SawMoveTask extends MaidRouteMoveTask {
  /** Ticks to wait before retrying after a failed attempt. */
  private static final int FAILURE_COOLDOWN = 200;

  private static final String KEY_NO_SITE = "chat_bubble.maidassemblyline.inner.saw.no_site";
  /** Chat notice for a maid with no bound site. */
  private static final String NOTICE_NO_SITE = "message.maidassemblyline.saw.need_site";
  static final String KEY_NO_SAW = "chat_bubble.maidassemblyline.inner.saw.no_saw";
  private static final String KEY_SITE_FAR = "chat_bubble.maidassemblyline.inner.saw.site_far";

  private Phase phase = Phase.IDLE;
  /** Earliest game time for the next supply errand. */
  private long nextErrand;

  public SawMoveTask(float moveSpeed) { super(moveSpeed); }

  @Override
  protected void sample(ServerLevel level, EntityMaid maid) {
    // Reset first, so every early return leaves no target and the IDLE phase.
    sampledTarget = null;
    phase = Phase.IDLE;
    BlockPos site = MaidSaw.getSite(maid);
    if (site == null) {
      chat.notice(maid, KEY_NO_SITE, NOTICE_NO_SITE);
      return;
    }
    long gameTime = level.m_46467_();
    // Without a saw in hand, fetch one from the supply chest if it has one; otherwise stop.
    if (SawTool.inMainHand(maid) == null) {
      BlockPos chest = MaidSaw.getSupply(maid);
      if (chest != null && SawStores.hasSaw(level, chest)) {
        // Before nextErrand this returns without a target, without stopFor, so no cooldown or
        // bubble is set.
        if (gameTime >= nextErrand) {
          errand(maid, gameTime, site, Phase.SUPPLY, chest);
        }
        return;
      }
      stopFor(maid, gameTime, KEY_NO_SAW);
      return;
    }
    sampledTarget = site;
    phase = Phase.CUT;
  }

  /**
   * Sends the maid to the supply chest, unless the chest is farther from the site than the work
   * range. Returns whether the errand was taken.
   */
  private boolean errand(EntityMaid maid, long gameTime, BlockPos site, Phase leg, BlockPos chest) {
    int dx = site.m_123341_() - chest.m_123341_();
    int dz = site.m_123343_() - chest.m_123343_();
    int range = MaidSaw.workRange();
    // Only horizontal distance counts. The values are squared as doubles to avoid int overflow.
    // For example, dx 3, dz 4 and range 5 give 25 > 25, which is false, so a chest exactly at
    // range is accepted.
    if ((double) dx * dx + (double) dz * dz > (double) range * range) {
      stopFor(maid, gameTime, KEY_SITE_FAR);
      return false;
    }
    sampledTarget = chest;
    phase = leg;
    // Cleared so that an earlier failure's cooldown doesn't delay the new errand.
    nextAttempt = 0L;
    return true;
  }

  @Override
  protected void onArrival(ServerLevel level, EntityMaid maid, long gameTime) {
    switch (phase) {
      case CUT -> wait(level, maid);
      case SUPPLY -> runSupply(level, maid, gameTime);
      // IDLE waits as CUT does.
      case IDLE -> wait(level, maid);
    }
  }

  /** Keeps the saw held at the bound site on every en-route tick. */
  @Override
  protected void enRoute(ServerLevel level, EntityMaid maid, long gameTime) {
    // Runs on every en-route tick, the supply leg included. Nothing is held while no site is
    // bound.
    BlockPos site = MaidSaw.getSite(maid);
    if (site != null) {
      SawOperations.holdBelt(level, maid, site);
    }
  }

  private void runSupply(ServerLevel level, EntityMaid maid, long gameTime) {
    done = true;
    // On success the immediate re-sample finds the saw in hand and sends the maid to the site.
    boolean took = SawStores.takeSaw(level, maid, target);
    nextSample = 0L; // re-sample at once
    if (!took) {
      // Both cooldowns are set: nextErrand keeps sample from resending the maid to the chest for
      // 200 ticks.
      nextAttempt = gameTime + FAILURE_COOLDOWN;
      nextErrand = gameTime + FAILURE_COOLDOWN;
      chat.post(maid, KEY_NO_SAW);
    }
  }

  /** Stops for a reason: sets the retry cooldown and posts the chat bubble. */
  private void stopFor(EntityMaid maid, long gameTime, String bubbleKey) {
    done = true;
    nextAttempt = gameTime + FAILURE_COOLDOWN;
    chat.post(maid, bubbleKey);
  }

  @Override
  protected boolean isWaitingLeg() {
    // Only the CUT leg counts as waiting; the supply trip doesn't.
    return phase == Phase.CUT;
  }

  private enum Phase { CUT, SUPPLY, IDLE }
}
