/*
 * Picks one haul destination each sampling round and acts on it on arrival. It unloads first when
 * reconcile reports a positive count, otherwise picks up, otherwise walks to standby. sample
 * always sets sampledTarget and phase together, and onArrival switches on that phase, so the two
 * must stay in step. A branch that finds nothing usable leaves sampledTarget null and posts a
 * notice instead. Arrival handlers end the leg and zero nextSample so the next start check samples
 * again. A transfer that moves nothing sets nextAttempt 200 ticks ahead, and the base class hands
 * out no target until then.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.bellalix.maidassemblyline.create.HaulOperations;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * 搬运行为：身上有待卸的货就先去卸货点（STORE），
 * 否则去取货点（PICKUP），都没有就去待命点（STANDBY）。
 */
public class HaulMoveTask extends MaidRouteMoveTask {
    /**
     * Each bubble key here is passed to chat.notice together with a NOTICE_ key below, except
     * KEY_PICKUP_EMPTY and KEY_STANDBY_GONE, which only go to chat.post.
     */
    private static final String KEY_NEED_PICKUP = "chat_bubble.maidassemblyline.inner.haul.need_pickup";
    private static final String KEY_PICKUP_EMPTY = "chat_bubble.maidassemblyline.inner.haul.pickup_empty";
    private static final String KEY_CARRYING = "chat_bubble.maidassemblyline.inner.haul.carrying";
    private static final String KEY_NEED_STORE = "chat_bubble.maidassemblyline.inner.haul.need_store";
    private static final String KEY_STORE_FULL = "chat_bubble.maidassemblyline.inner.haul.store_full";
    private static final String KEY_STANDBY_GONE = "chat_bubble.maidassemblyline.inner.haul.standby_gone";
    private static final String KEY_ELSEWHERE = "chat_bubble.maidassemblyline.inner.haul.elsewhere";

    private static final String NOTICE_NEED_PICKUP = "message.maidassemblyline.haul.need_pickup";
    private static final String NOTICE_CARRYING = "message.maidassemblyline.haul.carrying";
    private static final String NOTICE_NEED_STORE = "message.maidassemblyline.haul.need_store";
    private static final String NOTICE_STORE_FULL = "message.maidassemblyline.haul.store_full";
    private static final String NOTICE_ELSEWHERE = "message.maidassemblyline.haul.elsewhere";

    /**
     * The kind of leg sampledTarget belongs to. It is reset to IDLE at the start of every sample,
     * so a phase never outlives the target it was chosen with.
     */
    private Phase phase = Phase.IDLE;

    public HaulMoveTask(float speed) {
        super(speed);
    }

    @Override
    protected void sample(ServerLevel level, EntityMaid maid) {
        sampledTarget = null;
        phase = Phase.IDLE;
        // 身上有待卸的货：先去卸货
        boolean addressesReconciled = HaulOperations.reconcile(maid) > 0;
        // Once reconcile reports cargo, every path below returns. A loaded maid is never sent to a
        // pickup point or to standby, even when no store can be used.
        if (addressesReconciled) {
            Optional<BlockPos> store = HaulOperations.dropPoint(level, maid);
            if (store.isPresent()) {
                sampledTarget = store.get();
                phase = Phase.STORE;
                return;
            }
            // dropPoint found nothing, so three cases are checked in order: stores exist but could
            // not take the goods, no store spots are registered, or spots are registered but none
            // is usable now. None of these sets a target, so the maid stays put until the next
            // sample.
            if (!MaidHaul.getStores(maid).isEmpty()) {
                // 有卸货点，但都放不下
                this.chat.notice(maid, KEY_STORE_FULL, NOTICE_STORE_FULL);
                return;
            }
            if (MaidHaul.storeSpots(maid).isEmpty()) {
                this.chat.notice(maid, KEY_NEED_STORE, NOTICE_NEED_STORE);
                return;
            }
            // 登记了卸货点，但眼下一个都用不上
            this.chat.notice(maid, KEY_ELSEWHERE, NOTICE_ELSEWHERE);
            return;
        }
        // The filter is read fresh on each sample. doPickup reads it again rather than reusing
        // this value, so a filter changed mid-walk applies on arrival.
        ItemStack filter = MaidHaul.getFilter(maid);
        Optional<BlockPos> pickup = HaulOperations.pickPoint(level, maid, filter);
        if (pickup.isPresent()) {
            sampledTarget = pickup.get();
            phase = Phase.PICKUP;
            return;
        }
        // A notice goes out only when getSupplies is empty. In every case the code falls through
        // to standby, so a maid with nothing to carry still gets somewhere to go.
        if (MaidStation.getSupplies(maid).isEmpty()) {
            if (MaidStation.spots(maid).isEmpty()) {
                // 还没登记取货点
                this.chat.notice(maid, KEY_NEED_PICKUP, NOTICE_NEED_PICKUP);
            } else {
                // 登记了取货点，但眼下一个都用不上
                this.chat.notice(maid, KEY_ELSEWHERE, NOTICE_ELSEWHERE);
            }
        }
        // 没货可搬时回待命点
        Optional<BlockPos> standby = HaulOperations.standbyPoint(level, maid);
        if (standby.isPresent()) {
            sampledTarget = standby.get();
            phase = Phase.STANDBY;
        } else if (MaidHaul.getStandby(maid) == null && MaidHaul.standbySpot(maid) != null) {
            // 登记了待命点，但眼下用不上
            this.chat.notice(maid, KEY_ELSEWHERE, NOTICE_ELSEWHERE);
        }
    }

    @Override
    protected void onArrival(ServerLevel level, EntityMaid maid, long gameTime) {
        // STANDBY goes through the base wait, which may seat the maid. IDLE simply ends the leg.
        switch (phase) {
            case STORE -> doStore(level, maid, gameTime);
            case PICKUP -> doPickup(level, maid, gameTime);
            case STANDBY -> wait(level, maid);
            case IDLE -> this.done = true;
        }
    }

    /**
     * Returning false means canStart never skips a leg just because the maid already stands at its
     * target, so arrival logic still runs in that case.
     */
    @Override
    protected boolean isWaitingLeg() {
        return false;
    }

    /** 待命点不可用时提示，并让下一 tick 立即重新选点 */
    @Override
    protected boolean waitDestinationGone(ServerLevel level, EntityMaid maid) {
        // When the standby station is usable, wait goes on to its seating check. Otherwise
        // nextSample = 0 forces a fresh sample at the next start check, and wait returns without
        // seating her.
        if (AssemblyOperations.stationIsUsable(level, this.target)) return false;
        this.nextSample = 0;
        this.chat.post(maid, KEY_STANDBY_GONE);
        return true;
    }

    private void doStore(ServerLevel level, EntityMaid maid, long gameTime) {
        // done is set before the transfer, so the leg ends whatever deliver returns.
        this.done = true;
        int moved = HaulOperations.deliver(level, maid, this.target);
        // A successful unload also resamples at once, for example to head for a pickup point once
        // the maid is empty.
        this.nextSample = 0;
        if (moved > 0) return;
        // 一件也没卸进去：冷却一段时间再试
        this.nextAttempt = gameTime + 200L;
        this.chat.notice(maid, KEY_STORE_FULL, NOTICE_STORE_FULL);
    }

    private void doPickup(ServerLevel level, EntityMaid maid, long gameTime) {
        this.done = true;
        int moved = HaulOperations.take(level, maid, this.target, MaidHaul.getFilter(maid));
        this.nextSample = 0;
        if (moved > 0) return;
        // 一件也没拿到：冷却一段时间再试
        this.nextAttempt = gameTime + 200L;
        // After an empty take, pickPoint is run again with the same filter. If it still finds a
        // point, the carrying notice goes out; if not, the pickup-empty bubble is posted.
        boolean otherHas = HaulOperations.pickPoint(level, maid,
                MaidHaul.getFilter(maid)).isPresent();
        if (otherHas) {
            this.chat.notice(maid, KEY_CARRYING, NOTICE_CARRYING);
        } else {
            this.chat.post(maid, KEY_PICKUP_EMPTY);
        }
    }

    private enum Phase {PICKUP, STORE, STANDBY, IDLE}
}
