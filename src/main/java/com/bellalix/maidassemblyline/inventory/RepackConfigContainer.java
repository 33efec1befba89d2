/*
 * Serves the repack-task config page for one maid. Getters give the screen the pickup pool, drop
 * spot, repack mode, clean-empty flag, minimum package count and speech flag. Server-side handlers
 * apply page actions, row picks and unbinds. Every handler requires a present maid that passes
 * both entity checks, the second of which takes the sender. Picks and unbinds then accept only
 * SITE entries on target 0 or 1, resolve the entry id through StationLibrary and write through
 * MaidHaul or MaidRepack. The pool and the drop are kept apart, since each add path refuses a spot
 * already held by the other.
 */
package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.StationRowPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationBindings;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.task.RepackMode;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidRepack;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.TaskConfigContainer;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

/**
 * 重打包训练书页。沿用 {@link TaskConfigContainer} 的 entityId 引导。
 *
 * <p>面板内容：取货点（{@link MaidHaul}），送货去向，包息模式，清空开关与最少包数。
 * 行为逻辑委派给 {@link MaidRepack} / {@link MaidHaul}，本类只管数据读取与动作派发。
 *
 * <p>页级动作走 {@link ToolActionPage#handle}；行内加入 / 取消绑定走 {@link StationRowPickPage}。
 */
public class RepackConfigContainer extends TaskConfigContainer implements ToolActionPage, StationRowPickPage {
    /**
     * The menu type is built from the constructor reference, and the constructor passes this same
     * field to the superclass.
     */
    public static final MenuType<RepackConfigContainer> TYPE = Menus.entityPage(RepackConfigContainer::new);

    public RepackConfigContainer(int id, Inventory playerInventory, int entityId) {
        super(TYPE, id, playerInventory, entityId);
    }

    public static final int PANEL_X = PanelLayout.CONFIG_PAGE.x();
    public static final int PANEL_Y = PanelLayout.CONFIG_PAGE.y();
    public static final int PANEL_W = PanelLayout.CONFIG_PAGE.w();
    public static final int PANEL_H = PanelLayout.CONFIG_PAGE.h();
    public static final int TITLE_Y = PanelLayout.CONFIG_PAGE.titleY();
    public static final int ROW_SITE_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    public static final int ROW_DROP_Y = PanelLayout.CONFIG_PAGE.rowY(2);
    /**
     * Rows 1 to 5 hold pickup, drop, mode, clean-empty and minimum packages, in that order.
     */
    public static final int ROW_MODE_Y = PanelLayout.CONFIG_PAGE.rowY(3);
    public static final int ROW_EMPTY_Y = PanelLayout.CONFIG_PAGE.rowY(4);
    public static final int ROW_MIN_Y = PanelLayout.CONFIG_PAGE.rowY(5);
    public static final int LABEL_X = PanelLayout.CONFIG_PAGE.labelX();
    public static final int LABEL_W = 48;
    public static final int VALUE_X = PANEL_X + 60;
    public static final int BUTTON_X = PanelLayout.CONFIG_PAGE.buttonX();
    public static final int PICK_X = PanelLayout.CONFIG_PAGE.pickX();
    public static final int PICKER_SOURCES = 1;
    public static final int PICKER_DROP = 0;

    /** 取货点（取货点集的首点）；可空。 */
    @Nullable
    public BoundSpot site() {
        return maid == null ? null : BoundSpot.lead(MaidHaul.storeSpots(maid));
    }

    /** 取货点数。 */
    public int siteCount() {
        return maid == null ? 0 : MaidHaul.storeSpots(maid).size();
    }

    /** 送货去向；可空。 */
    @Nullable
    public BoundSpot drop() {
        return maid == null ? null : MaidRepack.dropSpot(maid);
    }

    /** 是否已设送货去向。 */
    public boolean hasDrop() {
        return drop() != null;
    }

    /** 包息模式；无女仆时为默认。 */
    public RepackMode mode() {
        return maid == null ? RepackMode.DEFAULT : MaidRepack.mode(maid);
    }

    /** 清空开关；无女仆时为开。 */
    public boolean cleanEmpty() {
        return maid == null || MaidRepack.cleanEmpty(maid);
    }

    /** 最少包数；无女仆时为 2。 */
    public int minPackages() {
        return maid == null ? 2 : MaidRepack.minPackages(maid);
    }

    /** 女仆是否关闭了语音气泡。 */
    public boolean isSpeechSilent() {
        return maid != null && MaidSpeech.isSilent(maid);
    }

    /** 是否已绑定站点——本页只看送货去向。 */
    public boolean hasAnyBinding() {
        return hasDrop();
    }

    /**
     * 各站点行的已绑定位点：取货点（target=1）= 取货点池；送货去向（target=0）= 单点。
     */
    public List<BoundSpot> bound(StationKind kind, int targetSlot) {
        // Kind is checked before target, so any non-SITE kind is empty here, and targets other
        // than 0 or 1 give an empty list. For example, SITE with target 0 returns the drop as a
        // one-element list when it is set.
        if (maid == null || kind != StationKind.SITE) return List.of();
        if (targetSlot == PICKER_SOURCES) return MaidHaul.storeSpots(maid);
        if (targetSlot != PICKER_DROP) return List.of();
        BoundSpot drop = drop();
        return drop == null ? List.of() : List.of(drop);
    }

    @Override
    public void handle(ServerPlayer sender, int action) {
        // A failed guard ignores the request with no reply. Actions 0 and 4 share the off-duty
        // path, and 8 has no case on this page, so it falls to the default.
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(sender)) return;
        switch (action) {
            case 0, 4 -> offDuty(sender);
            case 5 -> MaidSpeech.toggle(maid);
            case 9 -> clearDrop(sender);
            case 11 -> cycleMode(sender);
            // Actions 12 and 13 change state through MaidRepack without any chat reply, unlike the
            // mode change.
            case 12 -> MaidRepack.toggleCleanEmpty(maid);
            case 13 -> MaidRepack.cycleMinPackages(maid);
            default -> { /* 未知动作忽略 */ }
        }
    }

    /**
     * 行内拾取：取货点加入池（target=1，{@link #addSource}）或设送货去向（target=0，替换式）。
     */
    @Override
    public void handlePick(ServerPlayer sender, StationKind kind, int targetSlot, int entryId) {
        // Non-SITE kinds and targets other than 0 or 1 are dropped before any server lookup, and
        // without a reply.
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(sender) || kind != StationKind.SITE) return;
        if (targetSlot != PICKER_SOURCES && targetSlot != PICKER_DROP) return;
        MinecraftServer server = sender.m_20194_();
        if (server == null) return;
        StationEntry entry = StationLibrary.get(server).byId(kind, entryId);
        if (entry == null) return;                            // 台账找不到（失效 id）静默
        // 维度未加载或方块已不匹配 → 提示拒绝。
        ServerLevel baseLevel = server.m_129880_(entry.dimension());
        // An unloaded dimension and a block that no longer matches the kind get the same refusal
        // line.
        if (baseLevel == null || !kind.matches(baseLevel, entry.pos())) {
            sender.m_213846_(ChatLines.refusal(kind));
            return;
        }
        if (targetSlot == PICKER_SOURCES) {
            addSource(sender, kind, entry);
        } else {
            // 送货去向不能是已有取货点。
            BoundSpot entrySpot = BoundSpot.of(entry);
            // A spot already in the pickup pool is refused as the drop, which keeps the pool and
            // the drop apart.
            if (BoundSpot.indexOf(MaidHaul.storeSpots(maid), entrySpot) >= 0) {
                sender.m_213846_(ChatLines.repack("drop_is_site", maid.m_7755_()));
                return;
            }
            // The drop is replaced outright. The flash and the reply follow only after the store.
            MaidRepack.setDrop(maid, entrySpot);
            AssemblyNetwork.stationFlashed(sender, StationKind.SITE, entrySpot.dimension(), entrySpot.pos());
            sender.m_213846_(ChatLines.repack("drop_set", maid.m_7755_(),
                    entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_()));
        }
    }

    /** 取货点加入池：拒绝女仆自身工作站点、送货去向位点与已满的池。 */
    private void addSource(ServerPlayer sender, StationKind kind, StationEntry entry) {
        if (kind != StationKind.SITE) return;
        BoundSpot entrySpot = BoundSpot.of(entry);
        // The checks run from most to least specific: the maid's own station spots, then the drop,
        // then capacity. A full pool therefore still reports the more specific conflict.
        if (BoundSpot.indexOf(MaidStation.spots(maid), entrySpot) >= 0) {
            sender.m_213846_(ChatLines.haul("store_is_pickup", maid.m_7755_()));
            return;
        }
        // The drop is matched with covers on the entry, while station spots are matched with
        // indexOf on the entry's spot.
        BoundSpot drop = MaidRepack.dropSpot(maid);
        if (drop != null && drop.covers(entry)) {
            sender.m_213846_(ChatLines.repack("source_is_drop", maid.m_7755_()));
            return;
        }
        if (MaidHaul.storesFull(maid)) {
            sender.m_213846_(ChatLines.haul("store_cap", maid.m_7755_(), MaidHaul.MAX_STORES));
            return;
        }
        // The reply carries the pool size read after the add, for example 1 for the first store.
        MaidHaul.addStore(maid, entrySpot);
        AssemblyNetwork.stationFlashed(sender, StationKind.SITE, entrySpot.dimension(), entrySpot.pos());
        sender.m_213846_(ChatLines.haul("store_added",
                entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                maid.m_7755_(), MaidHaul.storeSpots(maid).size()));
    }

    /**
     * 行内取消绑定：取货点经 {@link StationBindings#release} 释放；送货去向仅在与条目匹配时清除。
     */
    @Override
    public void handleUnbind(ServerPlayer sender, StationKind kind, int targetSlot, int entryId) {
        // A failed guard here, unlike in handlePick, tells the sender the maid is unreachable.
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(sender)) {
            sender.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }
        // The kind and target filters come after the guard, so a bad kind or target from a caller
        // who passes the guard is dropped without a reply.
        if (kind != StationKind.SITE) return;
        if (targetSlot != PICKER_SOURCES && targetSlot != PICKER_DROP) return;
        MinecraftServer server = sender.m_20194_();
        if (server == null) return;
        StationEntry entry = StationLibrary.get(server).byId(kind, entryId);
        if (entry == null) return;
        if (targetSlot == PICKER_SOURCES) {
            // The reply uses the pool size read after the release, and nothing is sent when
            // release returns false.
            if (StationBindings.release(maid, kind, PICKER_SOURCES, entry)) {
                sender.m_213846_(ChatLines.haul("store_removed",
                        entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                        maid.m_7755_(), MaidHaul.storeSpots(maid).size()));
            }
            return;
        }
        BoundSpot drop = MaidRepack.dropSpot(maid);
        // The drop is cleared only when it covers this entry. Unbinding any other entry leaves it
        // unchanged and silent.
        if (drop != null && drop.covers(entry)) {
            MaidRepack.setDrop(maid, null);
            sender.m_213846_(ChatLines.repack("drop_cleared", maid.m_7755_()));
        }
    }

    private void cycleMode(ServerPlayer sender) {
        // The next mode is RepackMode.next applied to the current mode, and the reply shows that
        // mode's translated name.
        RepackMode next = MaidRepack.mode(maid).next();
        MaidRepack.setMode(maid, next);
        sender.m_213846_(ChatLines.repack("mode_set", maid.m_7755_(),
                Component.m_237115_(next.translationKey())));
    }

    private void clearDrop(ServerPlayer sender) {
        // This clears unconditionally and replies even when no drop was set.
        MaidRepack.setDrop(maid, null);
        sender.m_213846_(ChatLines.repack("drop_cleared", maid.m_7755_()));
    }

    private void offDuty(ServerPlayer sender) {
        // The maid is taken off duty and announced before the sender-side call that follows.
        ItemAssemblyTool.takeOffDutyAndAnnounce(maid, sender);
        sender.m_6915_();
    }
}
