/*
 * Chooses a packing maid's next trip and carries it out on arrival. sample stores one target and a
 * phase, in this priority: a site ready to pack while she holds fewer than four packages, then the
 * drop point if she holds any, then a waiting site; otherwise it only posts a notice. onArrival
 * packs, drops or waits according to that stored phase, and load and drop work on target.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.create.PackOperations;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidPack;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

/**
 * 打包任务的跑腿：场地能打包就去打包，手里有包就送去落点，没活时去等待点站岗。
 */
public class PackMoveTask extends MaidRouteMoveTask {
    /** 落包失败时的重试间隔（tick）。 */
    private static final int DROP_RETRY_TICKS = 20;

    private static final String KEY_NEED_SITE = "chat_bubble.maidassemblyline.inner.pack.need_site";
    private static final String KEY_SITE_SHORT = "chat_bubble.maidassemblyline.inner.pack.site_short";
    private static final String KEY_NEED_DROP = "chat_bubble.maidassemblyline.inner.pack.need_drop";
    private static final String KEY_DROP_BLOCKED = "chat_bubble.maidassemblyline.inner.pack.drop_blocked";
    private static final String KEY_NO_ROOM = "chat_bubble.maidassemblyline.inner.pack.no_room";
    private static final String KEY_ELSEWHERE = "chat_bubble.maidassemblyline.inner.pack.elsewhere";

    private static final String NOTICE_NEED_SITE = "message.maidassemblyline.pack.need_site";
    private static final String NOTICE_SITE_SHORT = "message.maidassemblyline.pack.site_short";
    private static final String NOTICE_NEED_DROP = "message.maidassemblyline.pack.need_drop";
    private static final String NOTICE_DROP_BLOCKED = "message.maidassemblyline.pack.drop_blocked";
    private static final String NOTICE_NO_ROOM = "message.maidassemblyline.pack.no_room";
    private static final String NOTICE_ELSEWHERE = "message.maidassemblyline.pack.elsewhere";

    /** 这一趟干到哪一步了：打包、送包、等待。 */
    private Phase phase = Phase.IDLE;
    /** 落包失败时下次重试的时间点。 */
    private long nextDropAttempt;

    public PackMoveTask(float speed) {
        super(speed);
    }

    @Override
    protected void sample(ServerLevel level, EntityMaid maid) {
        // Clear the last choice first, so every path that returns without a target leaves
        // sampledTarget null and phase IDLE.
        sampledTarget = null;
        phase = Phase.IDLE;

        int carried = MaidCarry.count(maid);
        // 手里不足 4 个包时才去场地打包
        Optional<BlockPos> ready = carried < 4
                ? PackOperations.siteReadyToPack(level, maid, MaidPack.minStock(maid))
                : Optional.empty();
        // With carried at 3 the site check runs; at 4 or more, ready is empty and the maid goes
        // straight to the drop branch.
        if (ready.isPresent()) {
            sampledTarget = ready.get();
            phase = Phase.LOAD;
            return;
        }
        // Holding any package ends sampling here, so she never heads for the waiting site while
        // carrying, even with no usable drop point.
        if (carried > 0) {
            // 手里有包：有落点就送过去，没有就说明原因
            BlockPos drop = MaidPack.getDrop(maid);
            if (drop != null) {
                sampledTarget = drop;
                phase = Phase.DROP;
            } else if (MaidPack.dropSpot(maid) == null) {
                chat.notice(maid, KEY_NEED_DROP, NOTICE_NEED_DROP);
            } else {
                chat.notice(maid, KEY_ELSEWHERE, NOTICE_ELSEWHERE);
            }
            return;
        }

        // 手是空的：去等待点站岗
        Optional<BlockPos> site = PackOperations.waitSite(level, maid);
        // This trip stays in phase IDLE, so isWaitingLeg returns true and arrival calls wait; the
        // site-short notice is posted as she heads there.
        if (site.isPresent()) {
            sampledTarget = site.get();
            phase = Phase.IDLE;
            chat.notice(maid, KEY_SITE_SHORT, NOTICE_SITE_SHORT);
            return;
        }

        // 真没活：没配场地就提示配置，否则提示在别处
        if (MaidHaul.storeSpots(maid).isEmpty()) {
            chat.notice(maid, KEY_NEED_SITE, NOTICE_NEED_SITE);
        } else {
            chat.notice(maid, KEY_ELSEWHERE, NOTICE_ELSEWHERE);
        }
    }

    @Override
    protected void onArrival(ServerLevel level, EntityMaid maid, long gameTime) {
        // phase is set only in sample, so arrival acts on the phase of the latest sample.
        switch (phase) {
            case LOAD -> load(level, maid, gameTime);
            case DROP -> drop(level, maid, gameTime);
            case IDLE -> wait(level, maid);
        }
    }

    @Override
    protected boolean isWaitingLeg() {
        // 等待阶段是在站岗等活
        return phase == Phase.IDLE;
    }

    /** 到了场地，打包。 */
    private void load(ServerLevel level, EntityMaid maid, long gameTime) {
        // 不管结果如何，这一趟都算结束，马上重新取样
        done = true;
        nextSample = 0L;

        // Packs at the site sample chose, with the same minStock used to judge it ready; the
        // result decides which notice follows.
        PackOperations.Result result = PackOperations.pack(
                level, maid, target, MaidPack.minStock(maid), MaidPack.address(maid));
        switch (result) {
            case SITE_SHORT -> chat.notice(maid, KEY_SITE_SHORT, NOTICE_SITE_SHORT);
            case NO_ROOM -> {
                // 身上没地方放包，隔一阵再试
                nextAttempt = gameTime + 200L;
                chat.notice(maid, KEY_NO_ROOM, NOTICE_NO_ROOM);
            }
            // Any other result, success included, posts nothing.
            default -> {
            }
        }
    }

    /**
     * 送到落点放包；放不下就隔一阵重试，手里空了才算这一趟结束。
     */
    private void drop(ServerLevel level, EntityMaid maid, long gameTime) {
        // nextDropAttempt starts at 0, so the first arrival tries at once; after a failure at tick
        // 1000, arrivals before 1020 return without trying.
        if (gameTime < nextDropAttempt) return;
        // Drops repeat in one call while each succeeds and packages remain; only an empty hand
        // sets done, so a failed drop leaves the trip open.
        while (PackOperations.drop(level, maid, target)) {
            if (MaidPack.carriedPackage(maid) == null) {
                // 手空了，这一趟干完
                done = true;
                nextSample = 0L;
                return;
            }
        }
        // 放不下去，隔一阵再试
        nextDropAttempt = gameTime + DROP_RETRY_TICKS;
        chat.notice(maid, KEY_DROP_BLOCKED, NOTICE_DROP_BLOCKED);
    }

    /** 这趟干到哪了。 */
    private enum Phase {
        LOAD,
        DROP,
        IDLE
    }
}
