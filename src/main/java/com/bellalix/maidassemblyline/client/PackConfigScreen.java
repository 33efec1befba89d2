/*
 * Shows the pack program's settings: two binding rows (site and drop) drawn as text with unbind
 * and pick buttons beside them, and two editable rows for minimum stock and address.
 * initAdditionWidgets builds the buttons and both TextRow boxes, then calls updateButtons to set
 * which buttons are active from f_97732_. Every edit in either box sends one PackEditMessage
 * carrying both current values. tickAdditionWidgets feeds f_97732_'s values back into the boxes
 * after ticking them. Pending input is committed through the shared TextRows before a resize
 * through m_6574_ and in m_7379_.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.inventory.PackConfigContainer;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.PackEditMessage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * 打包程序配置界面：站点与投放点的绑定行，以及最小库存、地址两个编辑框。
 *
 * <p>编辑框每次改动即发送 {@code PackEditMessage}；关闭界面或改变窗口尺寸前先提交未提交的输入。
 */
public class PackConfigScreen extends MaidPanelScreen<PackConfigContainer> {

    /** 最小库存框可录入的最大长度（576 的位数）。 */
    private static final int MIN_MAX_LENGTH = Integer.toString(4 * 6 * 24).length();

    /**
     * Created in initAdditionWidgets; updateButtons treats this one being null as the sign that
     * none of the buttons exist yet.
     */
    private IconButton unbindAllButton;
    private IconButton speechButton;
    private IconButton sourceButton;
    private IconButton sourcePickButton;
    private IconButton dropButton;
    private IconButton dropPickButton;
    /**
     * Kept across rebuilds so that the next initAdditionWidgets can carry the typed text into the
     * new box.
     */
    private TextRow minStockRow;
    private TextRow addressRow;
    /** 最小库存与地址两个编辑框的集合，统一处理按键、提交与绘制。 */
    private TextRows rows;
    public PackConfigScreen(PackConfigContainer container, Inventory inv, Component title) {
        super(container, inv, title);
    }

    /**
     * 建立编辑框与按钮。重建时沿用上一实例编辑框中的文字，首次建立时取容器当前值。
     */
    protected void initAdditionWidgets() {
        // On the first build both rows are null, so the boxes start from f_97732_ (a minStock of
        // 12 becomes "12"). On a rebuild the old row objects are still referenced here, so
        // whatever the player had typed is kept.
        String minDraft = minStockRow == null ? Integer.toString(f_97732_.minStock()) : minStockRow.value();
        String addressDraft = addressRow == null ? f_97732_.address() : addressRow.value();
        // Both boxes sit at VALUE_X, one pixel below their row's y. The change callback of either
        // box sends both values, not only the edited one.
        minStockRow = new TextRow(f_96547_, f_97735_ + PackConfigContainer.VALUE_X, f_97736_ + PackConfigContainer.ROW_MIN_Y + 1,
            PackConfigContainer.EDIT_W, Component.m_237115_("gui.maidassemblyline.pack_config.min_stock_hint"),
            MIN_MAX_LENGTH, minDraft, value -> sendEdit());
        // The address box accepts up to 128 characters, while the minimum-stock box is limited to
        // MIN_MAX_LENGTH.
        addressRow = new TextRow(f_96547_, f_97735_ + PackConfigContainer.VALUE_X, f_97736_ + PackConfigContainer.ROW_ADDR_Y + 1,
            PackConfigContainer.EDIT_W, Component.m_237115_("gui.maidassemblyline.pack_config.address_hint"), 128,
            addressDraft, value -> sendEdit());
        rows = new TextRows(minStockRow, addressRow);
        unbindAllButton = button(PackConfigContainer.BUTTON_X, PackConfigContainer.TITLE_Y, AllIcons.I_CLEAR,
            KEY_UNBIND_MAID, 4);
        speechButton = button(PackConfigContainer.BUTTON_X, PackConfigContainer.ROW_ADDR_Y, AllIcons.I_PAUSE,
            KEY_TOGGLE_SPEECH, 5);
        sourceButton = button(PackConfigContainer.BUTTON_X, PackConfigContainer.ROW_SITE_Y, AllIcons.I_TRASH,
            KEY_UNBIND_STORE, 8);
        sourcePickButton = pickButton(PackConfigContainer.PICK_X, PackConfigContainer.ROW_SITE_Y, StationKind.SITE, 1);
        dropButton = button(PackConfigContainer.BUTTON_X, PackConfigContainer.ROW_DROP_Y, AllIcons.I_TRASH,
            KEY_UNBIND_DROP, 9);
        dropPickButton = pickButton(PackConfigContainer.PICK_X, PackConfigContainer.ROW_DROP_Y, StationKind.SITE, 0);
        m_142416_(unbindAllButton);
        m_142416_(speechButton);
        m_142416_(sourceButton);
        m_142416_(sourcePickButton);
        m_142416_(dropButton);
        m_142416_(dropPickButton);
        // The two boxes are registered through m_7787_, not m_142416_ like the buttons; TextRows
        // still routes their key presses and drawing.
        m_7787_(minStockRow.box());
        m_7787_(addressRow.box());
        // Runs last so the freshly created buttons start with active states and icons that match
        // f_97732_.
        updateButtons();
    }

    private static final String KEY_TITLE = "gui.maidassemblyline.pack_config.title";
    private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
    private static final String KEY_TOGGLE_SPEECH = "gui.maidassemblyline.work_schedule.toggle_speech";
    private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
    private static final String KEY_ROW_SITE = "gui.maidassemblyline.pack_config.row.site";
    private static final String KEY_ROW_DROP = "gui.maidassemblyline.pack_config.row.drop";
    private static final String KEY_ROW_MIN = "gui.maidassemblyline.pack_config.row.min_stock";
    private static final String KEY_ROW_ADDR = "gui.maidassemblyline.pack_config.row.address";
    private static final String KEY_UNBIND_DROP = "gui.maidassemblyline.pack_config.unbind_drop";
    private static final String KEY_MIN_HINT = "gui.maidassemblyline.pack_config.min_stock_hint";
    private static final String KEY_ADDR_HINT = "gui.maidassemblyline.pack_config.address_hint";
    private static final String KEY_UNBIND_STORE = "gui.maidassemblyline.haul_config.unbind_store";

    /** 标签列宽。 */
    private static final int LABEL_W = 48;

    /** 带图钉钮的行的值宽：值列到按钮列之间留 6px。 */
    private static final int PICKED_VALUE_W = PackConfigContainer.BUTTON_X - PackConfigContainer.VALUE_X - 6;

    @Override
    protected void updateButtons() {
        // 按钮尚未建立时跳过
        if (unbindAllButton == null) {
            return;
        }
        // Each flag below is recomputed from f_97732_ on every call, so calling this again is
        // enough to refresh every button.
        sourceButton.f_93623_ = f_97732_.siteCount() > 0;
        dropButton.f_93623_ = f_97732_.hasDrop();
        unbindAllButton.f_93623_ = f_97732_.hasAnyBinding();
        speechButton.setIcon(f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);    // 图标 = 点击后的动作
        boolean bookHasEntries = !StationMirror.entries(StationKind.SITE).isEmpty();        // 无站点条目时图钉钮置灰
        sourcePickButton.f_93623_ = bookHasEntries;
        dropPickButton.f_93623_ = bookHasEntries;
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind) {
        // Without a row index the bindings of row 0 are returned, the same as boundOf(kind, 0).
        return f_97732_.bound(kind, 0);
    }

    @Override
    protected List<BoundSpot> boundOf(StationKind kind, int row) {
        return f_97732_.bound(kind, row);
    }

    /**
     * 推进两个编辑框，并把容器当前值同步给它们。
     */
    @Override
    protected void tickAdditionWidgets() {
        if (minStockRow == null) {
            return;   // 编辑框尚未建立
        }
        // Tick first, then pass f_97732_'s current values to the rows. minStock is turned into its
        // decimal string so it can be compared with the box text.
        minStockRow.tick();
        addressRow.tick();
        minStockRow.sync(Integer.toString(f_97732_.minStock()));
        addressRow.sync(f_97732_.address());
    }

    /** 把两框当前值发给服务端。 */
    private void sendEdit() {
        // On the first build minStockRow is assigned before addressRow, so a callback in that gap
        // would find addressRow null; nothing is sent then.
        if (minStockRow == null || addressRow == null) {
            return;   // 编辑框尚未全部建立
        }
        // Sends f_97732_.f_38840_ with the parsed minimum stock and the raw address text, so the
        // server receives both fields on every single edit.
        AssemblyNetwork.CHANNEL.sendToServer(
            new PackEditMessage(f_97732_.f_38840_, parseMinStock(), addressRow.value()));
    }

    /** 最小库存框文本转 int；无法解析时返回容器当前值。 */
    private int parseMinStock() {
        try {
            // Surrounding spaces are trimmed first, so " 12 " gives 12. A negative number such as
            // "-3" also parses and is sent as it is.
            return Integer.parseInt(minStockRow.value().trim());
        } catch (NumberFormatException ignored) {
            // Empty text, letters, or a number too large for an int all land here, so the message
            // repeats the value f_97732_ already holds instead of failing.
            return f_97732_.minStock();
        }
    }

    /** 提交两框中尚未提交的输入。 */
    private void commitRows() {
        // Before initAdditionWidgets has run there are no rows and nothing to commit.
        if (rows == null) {
            return;
        }
        rows.commitNow();
    }

    /** 窗口尺寸变化重建界面前先提交输入。 */
    @Override
    public void m_6574_(Minecraft mc, int width, int height) {
        // Commit while the current rows still hold the typed text, before super runs; the next
        // initAdditionWidgets then reads its drafts from these same rows.
        commitRows();
        super.m_6574_(mc, width, height);
    }

    @Override
    public void m_7379_() {
        commitRows();
        super.m_7379_();   // 关闭界面前提交输入
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // A true result means a box consumed the key, so super never sees it.
        if (rows != null && rows.keyPressed(keyCode, scanCode, modifiers)) {
            return true;   // 编辑框先处理按键
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mouseX, int mouseY) {
        // The panel is drawn after super, so it lands on top of what super draws.
        super.m_7286_(g, pt, mouseX, mouseY);
        StationWindow.renderPanel(g, f_97735_ + PackConfigContainer.PANEL_X, f_97736_ + PackConfigContainer.PANEL_Y,
            PackConfigContainer.PANEL_W, PackConfigContainer.PANEL_H);
    }

    protected void renderAddition(GuiGraphics g, int mouseX, int mouseY, float pt) {
        renderTitleRow(g);
        // The site row counts as set only when site() is non-null, while the drop row uses
        // hasDrop(). An unset row shows PanelDraw's unset text instead of the value.
        renderRow(g, PackConfigContainer.ROW_SITE_Y, KEY_ROW_SITE,
            counted(StationKind.SITE, f_97732_.site(), f_97732_.siteCount()), f_97732_.site() != null, PICKED_VALUE_W);
        renderRow(g, PackConfigContainer.ROW_DROP_Y, KEY_ROW_DROP,
            stationValue(StationKind.SITE, f_97732_.drop()), f_97732_.hasDrop(), PICKED_VALUE_W);
        renderLabel(g, PackConfigContainer.ROW_MIN_Y, KEY_ROW_MIN);    // 值由右侧编辑框显示
        renderLabel(g, PackConfigContainer.ROW_ADDR_Y, KEY_ROW_ADDR);
        // Drawn last, after the labels of the two edit rows.
        rows.render(g, mouseX, mouseY, pt);
    }

    // ---- 分行文字 ----

    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(
        PackConfigContainer.LABEL_X, LABEL_W,
        PackConfigContainer.VALUE_X, PackConfigContainer.TITLE_Y, PackConfigContainer.BUTTON_X);

    private void renderTitleRow(GuiGraphics g) {
        PanelDraw.titleRow(g, f_96547_, COLUMNS, f_97735_, f_97736_, KEY_TITLE, KEY_UNBIND_ALL);
    }

    private void renderRow(GuiGraphics g, int ry, String labelKey, Component value, boolean bound, int valueW) {
        PanelDraw.row(g, f_96547_, COLUMNS, f_97735_, f_97736_, ry, valueW, labelKey, value, bound);
    }

    /** 只绘标签的行，值由右侧编辑框显示。 */
    private void renderLabel(GuiGraphics g, int ry, String labelKey) {
        // Uses the same colour value and label column width that PanelDraw.row uses for labels, so
        // these two labels line up with the binding rows above.
        PanelDraw.clipped(g, f_96547_, Component.m_237115_(labelKey),
            f_97735_ + COLUMNS.labelX(), f_97736_ + ry + PanelDraw.TEXT_Y, 13222582,
            COLUMNS.labelW());
    }
}
