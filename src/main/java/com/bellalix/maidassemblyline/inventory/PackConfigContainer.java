/*
 * Serves the pack-task config page for one maid. Getters give the screen the maid's pickup pool,
 * drop spot, minimum stock, address and speech flag. Server-side handlers apply page actions, row
 * picks, unbinds and edits. Each handler first requires a present maid that passes both entity
 * checks, the second of which takes the sender. Picks and unbinds then resolve the entry id
 * through the server's StationLibrary, check it against the live world and write through MaidHaul
 * or MaidPack before replying. The pickup pool and the drop are kept apart, since each add path
 * refuses a spot already held by the other.
 */
package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.PackEditPage;
import com.bellalix.maidassemblyline.network.StationRowPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationBindings;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidPack;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.TaskConfigContainer;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

/**
 * 取货包训练书页。沿用 {@link TaskConfigContainer} 的 entityId 引导。
 *
 * <p>面板内容：取货点（{@link MaidHaul}），送货去向（{@link MaidPack}），囤货低位与外送地址。
 * 行为逻辑委派给 {@link MaidHaul} / {@link MaidPack}，本类只管数据读取与动作派发。
 *
 * <p>页级动作走 {@link ToolActionPage#handle}；行内加入 / 取消绑定走 {@link StationRowPickPage}；
 * 囤货低位与地址编辑走 {@link #handleEdit}。
 */
public class PackConfigContainer extends TaskConfigContainer implements ToolActionPage, StationRowPickPage, PackEditPage {
    /**
     * The menu type is built from the constructor reference, and the constructor hands this same
     * field to the superclass, so every page instance shares it.
     */
    public static final MenuType<PackConfigContainer> TYPE = Menus.entityPage(PackConfigContainer::new);

    public PackConfigContainer(int id, Inventory playerInventory, int entityId) {
        super(TYPE, id, playerInventory, entityId);
    }

    // 画布几何取自 PanelLayout.CONFIG_PAGE。
    public static final int PANEL_X = PanelLayout.CONFIG_PAGE.x();
    public static final int PANEL_Y = PanelLayout.CONFIG_PAGE.y();
    public static final int PANEL_W = PanelLayout.CONFIG_PAGE.w();
    public static final int PANEL_H = PanelLayout.CONFIG_PAGE.h();
    public static final int TITLE_Y = PanelLayout.CONFIG_PAGE.titleY();
    public static final int ROW_SITE_Y = PanelLayout.CONFIG_PAGE.rowY(1);   // 取货点行
    public static final int ROW_DROP_Y = PanelLayout.CONFIG_PAGE.rowY(2);   // 送货去向行
    public static final int ROW_MIN_Y = PanelLayout.CONFIG_PAGE.rowY(3);    // 囤货低位行
    public static final int ROW_ADDR_Y = PanelLayout.CONFIG_PAGE.rowY(4);   // 外送地址行
    public static final int LABEL_X = PanelLayout.CONFIG_PAGE.labelX();
    public static final int LABEL_W = 48;                               // 标签块宽
    public static final int VALUE_X = PANEL_X + 60;                     // 摘要文字起点
    public static final int BUTTON_X = PanelLayout.CONFIG_PAGE.buttonX();
    public static final int PICK_X = PanelLayout.CONFIG_PAGE.pickX();
    /**
     * The width spans from the summary start to the pick button's outer edge. For example, with
     * PANEL_X 10 and PICK_X 150, VALUE_X is 70 and EDIT_W is 150 + 18 - 70 = 98.
     */
    public static final int EDIT_W = PICK_X + 18 - VALUE_X;             // 值编辑框宽：从摘要起点到拾取按钮外缘
    // 行内拾取器的目标行号（1=取货点加入，0=送货去向绑定）。
    public static final int PICKER_SOURCES = 1;
    public static final int PICKER_DROP = 0;

    /** 取货点（取货点集的首点）；可空。 */
    @Nullable
    public BoundSpot site() {
        // BoundSpot.lead chooses the shown spot from the store list. With no maid the result is
        // null and MaidHaul is never called.
        return maid == null ? null : BoundSpot.lead(MaidHaul.storeSpots(maid));
    }

    /** 取货点数。 */
    public int siteCount() {
        return maid == null ? 0 : MaidHaul.storeSpots(maid).size();
    }

    /** 送货去向；可空。 */
    @Nullable
    public BoundSpot drop() {
        return maid == null ? null : MaidPack.dropSpot(maid);
    }

    /** 是否已设送货去向。 */
    public boolean hasDrop() {
        return drop() != null;
    }

    /** 囤货低位；无女仆时为 0。 */
    public int minStock() {
        return maid == null ? 0 : MaidPack.minStock(maid);
    }

    /** 外送地址；无女仆时为空串。 */
    public String address() {
        return maid == null ? "" : MaidPack.address(maid);
    }

    /** 女仆是否关闭了语音气泡。 */
    public boolean isSpeechSilent() {
        return maid != null && MaidSpeech.isSilent(maid);
    }

    /** 是否已绑定站点——本页只看送货去向。 */
    public boolean hasAnyBinding() {
        return hasDrop();
    }

    /** 各站点行的已绑定位点。 */
    public List<BoundSpot> bound(StationKind kind, int targetSlot) {
        // Without a maid every row reads as unbound, whatever the kind or slot.
        if (maid == null) return List.of();
        // targetSlot=1 为取货点池；其余行为送货去向（单点）。
        if (targetSlot == PICKER_SOURCES) {
            return kind == StationKind.SITE ? MaidHaul.storeSpots(maid) : List.of();
        }
        // Only PICKER_SOURCES is singled out, so slot 0 and any other value read the drop. For
        // example, kind SITE with slot 2 returns the drop as a one-element list when it is set. A
        // non-SITE kind is empty on either path.
        return switch (kind) {
            case SITE -> { BoundSpot p = drop(); yield p == null ? List.<BoundSpot>of() : List.of(p); }
            default -> List.of();
        };
    }

    @Override
    public void handle(ServerPlayer sender, int action) {
        // A failed guard ignores the request with no reply. Actions 0 and 4 share the off-duty
        // path, and unlisted codes fall to the default.
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(sender)) return;
        switch (action) {
            case 0, 4 -> offDuty(sender);
            case 5 -> MaidSpeech.toggle(maid);
            case 8 -> clearStores(sender);
            case 9 -> clearDrop(sender);
            default -> { /* 未知动作忽略 */ }
        }
    }

    /** 行内拾取：取货点加入池（{@link #addSource}）或设送货去向（替换式）。 */
    @Override
    public void handlePick(ServerPlayer sender, StationKind kind, int targetSlot, int entryId) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(sender)) return;
        MinecraftServer server = sender.m_20194_();
        // A missing server and a stale entry id both end the request quietly, with no chat line.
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
        // Any target other than PICKER_SOURCES is treated as the drop row and replaces the
        // previous drop outright.
        if (targetSlot == PICKER_SOURCES) {
            addSource(sender, kind, entry);
        } else {
            // 送货去向不能是已有取货点。
            BoundSpot entrySpot = BoundSpot.of(entry);
            // The match is made by indexOf of the entry's spot in the pool, so a spot already
            // collecting goods cannot also receive them.
            if (BoundSpot.indexOf(MaidHaul.storeSpots(maid), entrySpot) >= 0) {
                sender.m_213846_(ChatLines.pack("drop_is_site", maid.m_7755_()));
                return;
            }
            MaidPack.setDrop(maid, entrySpot);
            // The flash and the chat reply go out only after the drop has been stored.
            AssemblyNetwork.stationFlashed(sender, StationKind.SITE, entrySpot.dimension(), entrySpot.pos());
            sender.m_213846_(ChatLines.pack("drop_set", maid.m_7755_(),
                    entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_()));
        }
    }

    /**
     * 行内取消绑定：取货点经 {@link StationBindings#release} 释放；送货去向仅在与条目匹配时清除。
     */
    @Override
    public void handleUnbind(ServerPlayer sender, StationKind kind, int targetSlot, int entryId) {
        // Unlike the pick and edit handlers, a failed guard here tells the sender the maid is
        // unreachable.
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(sender)) {
            sender.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }
        MinecraftServer server = sender.m_20194_();
        if (server == null) return;
        StationEntry entry = StationLibrary.get(server).byId(kind, entryId);
        if (entry == null) return;                            // 台账找不到（失效 id）静默

        if (targetSlot == PICKER_SOURCES) {
            // Release runs only for SITE entries. The reply reports the pool size read after the
            // release, and nothing is said when release returns false.
            if (kind == StationKind.SITE && StationBindings.release(maid, kind, PICKER_SOURCES, entry)) {
                sender.m_213846_(ChatLines.haul("store_removed",
                        entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                        maid.m_7755_(), MaidHaul.storeSpots(maid).size()));
            }
            return;
        }
        BoundSpot drop = MaidPack.dropSpot(maid);
        // The drop is cleared only if it covers this entry, so unbinding some other entry leaves
        // it in place with no reply.
        if (drop != null && drop.covers(entry)) {
            MaidPack.setDrop(maid, null);
            sender.m_213846_(ChatLines.pack("drop_cleared", maid.m_7755_()));
        }
    }

    /**
     * 取货点加入池：拒绝女仆自身工作站点、送货去向位点与已满的池。
     */
    private void addSource(ServerPlayer sender, StationKind kind, StationEntry entry) {
        if (kind != StationKind.SITE) return;
        BoundSpot entrySpot = BoundSpot.of(entry);
        // The checks run from most to least specific: the maid's own station spots, then the drop,
        // then pool capacity. A full pool therefore still reports the more specific conflict.
        if (BoundSpot.indexOf(MaidStation.spots(maid), entrySpot) >= 0) {
            sender.m_213846_(ChatLines.haul("store_is_pickup", maid.m_7755_()));
            return;
        }
        BoundSpot drop = MaidPack.dropSpot(maid);
        // The drop conflict is tested with covers on the entry, while the station check uses
        // indexOf on the entry's spot.
        if (drop != null && drop.covers(entry)) {
            sender.m_213846_(ChatLines.pack("source_is_drop", maid.m_7755_()));
            return;
        }
        if (MaidHaul.storesFull(maid)) {
            sender.m_213846_(ChatLines.haul("store_cap", maid.m_7755_(), MaidHaul.MAX_STORES));
            return;
        }
        // The reply carries the pool size read after the add, for example 3 when two stores
        // existed before.
        MaidHaul.addStore(maid, entrySpot);
        AssemblyNetwork.stationFlashed(sender, StationKind.SITE, entrySpot.dimension(), entrySpot.pos());
        sender.m_213846_(ChatLines.haul("store_added",
                entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                maid.m_7755_(), MaidHaul.storeSpots(maid).size()));
    }

    private void clearDrop(ServerPlayer sender) {
        // This clears unconditionally, unlike handleUnbind, and replies even when no drop was set.
        MaidPack.setDrop(maid, null);
        sender.m_213846_(ChatLines.pack("drop_cleared", maid.m_7755_()));
    }

    private void clearStores(ServerPlayer sender) {
        // The whole pool is emptied in one step, and the reply is sent whether or not any stores
        // existed.
        MaidHaul.clearStores(maid);
        sender.m_213846_(ChatLines.haul("store_cleared", maid.m_7755_()));
    }

    private void offDuty(ServerPlayer sender) {
        // The maid is taken off duty and announced before the sender-side call that follows.
        ItemAssemblyTool.takeOffDutyAndAnnounce(maid, sender);
        sender.m_6915_();
    }

    /** 编辑囤货低位与外送地址。 */
    @Override
    public void handleEdit(ServerPlayer sender, int stock, String address) {
        if (maid == null || !maid.m_6084_() || !maid.m_21830_(sender)) return;
        // Both values are written on every edit as received, with no bounds applied in this
        // method.
        MaidPack.setMinStock(maid, stock);
        MaidPack.setAddress(maid, address);
    }
}
