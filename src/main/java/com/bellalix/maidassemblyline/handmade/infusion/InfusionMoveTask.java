/*
 * Each sample picks a Phase and a target from the bindings and the state of the main-hand gun. No
 * gun means a trip to the supply chest. An empty gun means a trip to the fluid source, or, failing
 * that, the chest for a charged gun. A charged gun means parking at the site. onArrival runs the
 * step for the sampled phase. Failures set the inherited nextAttempt, and failed supply or fluid
 * trips also set nextErrand, which holds back only new trips.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

import com.bellalix.maidassemblyline.brain.MaidRouteMoveTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

/**
 * 浸液台行为的移动：无枪去补给箱取枪，空枪去流体源取液或去补给箱换带液枪，持枪去工作站驻停。
 * 目的地距工作站超出工作范围则中断。
 */
public final class InfusionMoveTask extends MaidRouteMoveTask {

    /**
     * The cooldown in game ticks after a failure: at tick 5000 the next try waits until tick 5200.
     */
    private static final int FAILURE_COOLDOWN = 200;
    /** 未绑工作站时的气泡键与提示键。 */
    private static final String KEY_NO_SITE = "chat_bubble.maidassemblyline.inner.infusion.no_site";
    private static final String NOTICE_NO_SITE = "message.maidassemblyline.infusion.need_site";
    /** 无枪可取。 */
    static final String KEY_NO_GUN = "chat_bubble.maidassemblyline.inner.infusion.no_gun";
    /** 无液可取。 */
    private static final String KEY_NO_FLUID = "chat_bubble.maidassemblyline.inner.infusion.no_fluid";
    /** 目的地距工作站超出工作范围。 */
    private static final String KEY_SITE_FAR = "chat_bubble.maidassemblyline.inner.infusion.site_far";

    /** INFUSE = 去工作站驻停；SUPPLY = 去补给箱取枪；FLUID = 去流体源取液。 */
    private Phase phase = Phase.IDLE;

    /** 跑腿失败后的冷却截止刻。 */
    private long nextErrand;

    /** 已到流体源、正等待取液。 */
    private boolean drawing;

    /** 取液生效刻：到达后 10 刻。 */
    private long drawAt;

    /**
     * The speed is passed unchanged to MaidRouteMoveTask.
     */
    public InfusionMoveTask(float speed) {
        super(speed);
    }

    @Override
    protected void sample(ServerLevel level, EntityMaid maid) {
        samplePhase(level, maid);
        // Leaving the FLUID phase clears the half-finished draw, so a later fluid trip starts its
        // 10-tick wait again.
        if (phase != Phase.FLUID) {
            drawing = false;
        }
    }

    private void samplePhase(ServerLevel level, EntityMaid maid) {
        // Both values are reset first, so every early return leaves IDLE with no target.
        sampledTarget = null;
        phase = Phase.IDLE;
        BlockPos site = MaidInfusion.getSite(maid);
        // With no site bound, only a notice is sent. No cooldown is set, unlike stopFor.
        if (site == null) {
            chat.notice(maid, KEY_NO_SITE, NOTICE_NO_SITE);
            return;
        }
        long gameTime = level.m_46467_();
        ItemStack gun = InfusionGunTool.inMainHand(maid);
        if (gun == null) {
            // 手无枪：去补给箱取枪
            BlockPos chest = MaidInfusion.getSupply(maid);
            // While nextErrand lies in the future, the method returns with no target. The maid
            // waits rather than stopping, because a gun is still available.
            if (chest != null && InfusionStores.hasGun(level, chest)) {
                if (gameTime >= nextErrand) {
                    errand(maid, gameTime, site, Phase.SUPPLY, chest);
                }
                return;
            }
            stopFor(maid, gameTime, KEY_NO_GUN);
            return;
        }
        // A gun can be present yet empty. The fluid source is tried before the chest.
        if (InfusionContents.isEmpty(gun)) {
            // 空枪：先试流体源取液，不行再去补给箱换带液枪
            BlockPos fluid = MaidInfusion.getFluid(maid);
            if (fluid != null && InfusionOperations.canDraw(level, fluid, gun)) {
                if (gameTime >= nextErrand) {
                    errand(maid, gameTime, site, Phase.FLUID, fluid);
                }
                return;
            }
            BlockPos chest = MaidInfusion.getSupply(maid);
            if (chest != null && InfusionStores.hasChargedGun(level, chest)) {
                if (gameTime >= nextErrand) {
                    errand(maid, gameTime, site, Phase.SUPPLY, chest);
                }
                return;
            }
            stopFor(maid, gameTime, KEY_NO_FLUID);
            return;
        }
        // 持带液枪：去工作站驻停
        sampledTarget = site;
        // A charged gun goes straight to the site without the range check used for errands.
        phase = Phase.INFUSE;
    }

    /** 设跑腿目的地；目的地距工作站超出工作范围则中断。 */
    private boolean errand(EntityMaid maid, long gameTime, BlockPos site, Phase leg, BlockPos dest) {
        // Only horizontal distance is compared; Y is ignored. Example: a site at x=0, z=0 and a
        // chest at x=3, z=4 give 9 + 16 = 25, which passes for range 5 (25 > 25 is false) but
        // stops for range 4 (limit 16). The doubles keep the squares from overflowing int.
        int dx = site.m_123341_() - dest.m_123341_();
        int dz = site.m_123343_() - dest.m_123343_();
        int range = MaidInfusion.workRange();
        if ((double) dx * dx + (double) dz * dz > (double) range * range) {
            stopFor(maid, gameTime, KEY_SITE_FAR);
            return false;
        }
        sampledTarget = dest;
        phase = leg;
        // Clearing nextAttempt lets the errand start at once, even if an earlier stop set a
        // cooldown.
        nextAttempt = 0L;
        return true;
    }

    @Override
    protected void onArrival(ServerLevel level, EntityMaid maid, long gameTime) {
        // IDLE also just waits; it is reached when a sample set no target.
        switch (phase) {
            case INFUSE -> wait(level, maid);
            case SUPPLY -> runSupply(level, maid, gameTime);
            case FLUID -> runFluid(level, maid, gameTime);
            case IDLE -> wait(level, maid);
        }
    }

    @Override
    protected void enRoute(ServerLevel level, EntityMaid maid, long gameTime) {
        // Runs holdBelt at the bound site on each en-route call, and skips it if the site has been
        // unbound.
        BlockPos site = MaidInfusion.getSite(maid);
        if (site != null) {
            InfusionOperations.holdBelt(level, maid, site);
        }
    }

    private void runSupply(ServerLevel level, EntityMaid maid, long gameTime) {
        // The errand ends whether or not a gun is taken, and nextSample = 0 forces a fresh
        // decision straight away.
        done = true;
        // A gun already in hand means the maid came from the empty-gun path, so takeGun is told
        // she needs a charged gun.
        boolean charged = InfusionGunTool.inMainHand(maid) != null;
        boolean took = InfusionStores.takeGun(level, maid, target, charged);
        nextSample = 0L;
        if (took) {
            return;
        }
        // Both cooldowns are set. The bubble reports missing fluid if she held a gun and a missing
        // gun otherwise.
        nextAttempt = gameTime + FAILURE_COOLDOWN;
        nextErrand = gameTime + FAILURE_COOLDOWN;
        chat.post(maid, charged ? KEY_NO_FLUID : KEY_NO_GUN);
    }

    private void runFluid(ServerLevel level, EntityMaid maid, long gameTime) {
        // The first arrival only starts a 10-tick wait and calls m_6674_ for the main hand.
        // Arriving at tick 1000 gives a draw at 1010.
        if (!drawing) {
            drawing = true;
            drawAt = gameTime + 10L;
            if (InfusionGunTool.inMainHand(maid) != null) {
                maid.m_6674_(InteractionHand.MAIN_HAND);
            }
            return;
        }
        if (gameTime < drawAt) {
            return;
        }
        // The gun is looked up again, because it may have changed during the wait.
        drawing = false;
        done = true;
        ItemStack gun = InfusionGunTool.inMainHand(maid);
        boolean drew = gun != null && InfusionOperations.draw(level, target, gun);
        nextSample = 0L;
        if (drew) {
            // The particles use the gun's contents as read after the draw, not the source.
            InfusionParticles.spray(level, target, InfusionContents.read(gun));
            return;
        }
        // The same double cooldown as a failed supply trip.
        nextAttempt = gameTime + FAILURE_COOLDOWN;
        nextErrand = gameTime + FAILURE_COOLDOWN;
        chat.post(maid, KEY_NO_FLUID);
    }

    /** 中断本轮、进入冷却并发气泡提示。 */
    private void stopFor(EntityMaid maid, long gameTime, String bubbleKey) {
        // Only nextAttempt is set here; nextErrand is left as it was.
        done = true;
        nextAttempt = gameTime + FAILURE_COOLDOWN;
        chat.post(maid, bubbleKey);
    }

    /**
     * Only the INFUSE leg, parked at the site, counts as waiting.
     */
    @Override
    protected boolean isWaitingLeg() {
        return phase == Phase.INFUSE;
    }

    /**
     * IDLE is the reset value each sample begins from.
     */
    private enum Phase { INFUSE, SUPPLY, FLUID, IDLE }
}
