/*
 * Runs a seated maid's work at her assembly station. The behavior starts and keeps running only
 * while she has a station, sits and is on it, and on each tick it turns her toward the station. At
 * most once per configured interval it either sends her off to restock, or it equips the item the
 * current step needs and does one step through AssemblyOperations. It then turns the returned
 * Result into a hand swing, a chat bubble or standing up, and standing up ends the run because the
 * keep-running check requires the sitting pose. Three gameTime fields carry the cooldowns from one
 * tick to the next.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.bellalix.maidassemblyline.create.AssemblyOperations.Result;
import com.bellalix.maidassemblyline.create.BlockUseAction;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.google.common.collect.ImmutableMap;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.behavior.Behavior;
import net.minecraft.world.entity.ai.behavior.BlockPosTracker;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.item.crafting.Ingredient;

public class AssemblyWorkTask extends Behavior<EntityMaid> {
    private static final String KEY_NEED_MATERIAL = "chat_bubble.maidassemblyline.inner.assembly.need_material";
    private static final String KEY_NO_RECIPE = "chat_bubble.maidassemblyline.inner.assembly.no_recipe";
    private static final String KEY_NEED_TOOL = "chat_bubble.maidassemblyline.inner.assembly.need_tool";
    private static final String KEY_NEED_DEPOT = "chat_bubble.maidassemblyline.inner.assembly.need_depot";
    private static final String KEY_NEED_MACHINE = "chat_bubble.maidassemblyline.inner.assembly.need_machine";
    private static final String KEY_STUCK = "chat_bubble.maidassemblyline.inner.assembly.stuck";
    /**
     * 1200 ticks (20 × 60). It spaces out the stuck notices and is also the run duration passed to
     * the Behavior constructor, so a single run lasts at most this many ticks.
     */
    private static final int STUCK_NOTICE_TICKS = 20 * 60;

    /**
     * Each task instance owns one chat helper and one BlockUseAction, and that same BlockUseAction
     * is handed to every workAt call.
     */
    private final AssemblyChat chat = new AssemblyChat();
    private final BlockUseAction blockUse = new BlockUseAction();
    // 冷却按游戏时间(`gameTime`)计。
    private long nextWorkTick;
    /**
     * Earliest gameTime for the next stuck notice; it starts at 0, so the first STUCK result is
     * reported at once.
     */
    private long nextStuckTick;
    // 下一次允许去补货的时刻(gameTime)。
    private long nextRestockTick;

    public AssemblyWorkTask() {
        super(ImmutableMap.of(), STUCK_NOTICE_TICKS);
    }

    @Override
    protected boolean m_6114_(ServerLevel level, EntityMaid maid) {
        // 有站点、坐着、且就在站点上才开工。
        BlockPos station = MaidStation.get(maid);
        return station != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, station);
    }

    @Override
    protected boolean m_6737_(ServerLevel level, EntityMaid maid, long gameTime) {
        // 站点被收走、站起来或离开站点就停。
        BlockPos station = MaidStation.get(maid);
        return station != null && maid.isMaidInSittingPose() && MaidStation.isAt(maid, station);
    }

    @Override
    protected void m_6735_(ServerLevel level, EntityMaid maid, long gameTime) {
        // Moves the work cooldown up to now so a fresh run can work on its first tick, but keeps a
        // later value so that stopping and restarting does not skip the interval.
        if (nextWorkTick < gameTime) {
            nextWorkTick = gameTime;
        }
        // Clears one brain memory and, only when a station still exists, sets another to track the
        // station block.
        maid.m_6274_().m_21936_(MemoryModuleType.f_26370_);
        BlockPos station = MaidStation.get(maid);
        if (station != null) {
            maid.m_6274_().m_21879_(MemoryModuleType.f_26371_, new BlockPosTracker(station));
        }
    }

    @Override
    protected void m_6725_(ServerLevel level, EntityMaid maid, long gameTime) {
        BlockPos station = MaidStation.get(maid);
        if (station == null || !maid.isMaidInSittingPose()) {
            return;
        }
        // 每 tick 转身朝向工作点。
        face(maid, station);
        if (gameTime < nextWorkTick) {
            return;
        }
        // The cooldown is set before the result is known, so failed attempts wait too; for
        // example, gameTime 1000 with an interval of 10 allows the next attempt at 1010.
        nextWorkTick = gameTime + Config.WORK_INTERVAL_TICKS.get();

        // 能补货时站起来去补货，之后 200 tick 内不再尝试。
        if (gameTime >= nextRestockTick && AssemblyOperations.canRestock(level, maid, station)) {
            nextRestockTick = gameTime + 200L;
            AssemblyDuty.standUp(maid);
            return;
        }

        // 把当前工序需要的物品拿到手上。
        AssemblyOperations.equipNeededItem(level, maid, station);
        Result result = AssemblyOperations.workAt(level, maid, station, blockUse);
        if (result == Result.WORKED) {
            // 干成一次就挥手。
            maid.m_6674_(InteractionHand.MAIN_HAND);
        } else if (result == Result.NEED_MATERIAL) {
            // Uses the supply-empty bubble instead of the generic need-material one only when
            // supplyAtFault finds supply points but none that can provide the needed ingredient.
            chat.post(maid, supplyAtFault(level, maid, station)
                    ? "chat_bubble.maidassemblyline.inner.assembly.supply_empty"
                    : KEY_NEED_MATERIAL);
        } else if (result == Result.NO_RECIPE) {
            chat.post(maid, KEY_NO_RECIPE);
        } else if (result == Result.NEED_TOOL) {
            chat.post(maid, KEY_NEED_TOOL);
        } else if (result == Result.NEED_DEPOT) {
            chat.post(maid, KEY_NEED_DEPOT);
        } else if (result == Result.NEED_MACHINE) {
            // 只有能定位到具体工序时才报出步骤号。
            int step = AssemblyOperations.stuckStep(level, maid, station);
            // A step of zero or less means no specific step was found, and then no bubble is
            // posted.
            if (step > 0) {
                chat.post(maid, KEY_NEED_MACHINE, step);
            }
        } else if (result == Result.STUCK && gameTime >= nextStuckTick) {
            // 卡住时每隔 STUCK_NOTICE_TICKS 站起来并提示一次。
            nextStuckTick = gameTime + STUCK_NOTICE_TICKS;
            AssemblyDuty.standUp(maid);
            chat.post(maid, KEY_STUCK);
        } else if (result == Result.NOT_A_STATION) {
            // 工作点已不是站点：站起来并提示。
            AssemblyDuty.standUp(maid);
            chat.post(maid, "chat_bubble.maidassemblyline.inner.assembly.station_gone");
        }
    }

    /** `NEED_MATERIAL` 时：有供货点，却找不到能补上这道工序所需物品的地方，算供货点的问题。 */
    private static boolean supplyAtFault(ServerLevel level, EntityMaid maid, BlockPos station) {
        // With no supply points this returns false, so the generic need-material bubble is shown.
        List<BlockPos> supplies = MaidStation.getSupplies(maid);
        if (supplies.isEmpty()) return false;
        Optional<Ingredient> need =
                AssemblyOperations.neededAt(level, maid, station);
        // An unknown needed ingredient also gives false; the result is true only when the
        // ingredient is known and restockPoint finds no place for it.
        return need.isPresent() && AssemblyOperations.restockPoint(level, maid, need.get()).isEmpty();
    }

    /** 把头和身体转向工作点中心。 */
    private static void face(EntityMaid maid, BlockPos station) {
        // Offsets from the maid's position to the block centre, adding 0.5 on x and z.
        double dx = station.m_123341_() + 0.5 - maid.m_20185_();
        double dz = station.m_123343_() + 0.5 - maid.m_20189_();
        // Multiplying by 180/π turns the radian result into degrees, and 90 is then subtracted;
        // the same yaw is applied to both the head and the body field.
        float yaw = (float) (Mth.m_14136_(dz, dx) * (180F / (float) Math.PI)) - 90.0F;
        maid.m_146922_(yaw);
        maid.f_20883_ = yaw;
    }
}
