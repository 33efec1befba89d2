/*
 * Client screen for the saw config page. It draws a title row plus site, supply, speech and filter
 * rows at the container's coordinates, and adds six buttons whose ids and picker pages line up
 * with SawConfigContainer's handlers. Every value shown is read back from the container through
 * site(), supply(), filter() and isSpeechSilent(). updateButtons works out which buttons are
 * active from those same queries plus StationMirror's entry lists. The overridden m_7286_ draws
 * the panel and filter-slot frame after the parent's pass, and the tooltip override gives the
 * filter slot its own text.
 */
package com.bellalix.maidassemblyline.handmade.saw;

import com.bellalix.maidassemblyline.client.MaidPanelScreen;
import com.bellalix.maidassemblyline.client.PanelDraw;
import com.bellalix.maidassemblyline.client.StationWindow;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** Client side of the saw's config page, laid out to match {@link SawConfigContainer}. */
public class SawConfigScreen extends MaidPanelScreen<SawConfigContainer> {
  /** Width of the label column. */
  private static final int LABEL_W = 48;
  /** Width of a row's picked-value field: from {@link SawConfigContainer#VALUE_X} to {@link SawConfigContainer#BUTTON_X} less a 6px margin. */
  private static final int PICKED_VALUE_W = SawConfigContainer.BUTTON_X - SawConfigContainer.VALUE_X - 6;
  /** The filter row uses the same value width. */
  private static final int FILTER_VALUE_W = PICKED_VALUE_W;
  private static final String KEY_TITLE = "gui.maidassemblyline.saw_config.title";
  /**
   * This key is the title row's second text, drawn beside the clear-all button, whose tooltip is
   * KEY_UNBIND_MAID.
   */
  private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
  private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
  private static final String KEY_ROW_SPEECH = "gui.maidassemblyline.work_schedule.row.speech";
  private static final String KEY_TOGGLE_SPEECH = "gui.maidassemblyline.work_schedule.toggle_speech";
  /** Value-column texts for the speech row. */
  private static final String KEY_SPEECH_TALKING = "gui.maidassemblyline.work_schedule.speech.talking";
  private static final String KEY_SPEECH_SILENT = "gui.maidassemblyline.work_schedule.speech.silent";
  private static final String KEY_ROW_SITE = "gui.maidassemblyline.saw_config.row.site";
  private static final String KEY_ROW_SUPPLY = "gui.maidassemblyline.saw_config.row.supply";
  private static final String KEY_ROW_FILTER = "gui.maidassemblyline.saw_config.row.filter";
  /** Per-row remove-button tooltips. */
  private static final String KEY_UNBIND_SITE = "gui.maidassemblyline.saw_config.unbind_site";
  private static final String KEY_UNBIND_SUPPLY = "gui.maidassemblyline.saw_config.unbind_supply";
  /** Filter slot: its empty-state value and its tooltip lines. */
  private static final String KEY_FILTER_ANY = "gui.maidassemblyline.saw_config.filter_any";
  private static final String KEY_FILTER_HINT = "gui.maidassemblyline.saw_config.filter_hint";
  /**
   * The filter-types line appears both in the empty-slot hint and under a set filter's tooltip.
   */
  private static final String KEY_FILTER_TYPES = "gui.maidassemblyline.haul_config.filter_types";
  private static final String KEY_CLEAR = "gui.maidassemblyline.assembly_config.clear";

  /**
   * These are created in initAdditionWidgets and stay null until then, which updateButtons checks
   * through unbindAllButton.
   */
  private IconButton unbindAllButton;
  private IconButton siteButton;
  private IconButton supplyButton;
  private IconButton speechButton;
  private IconButton sitePickButton;
  private IconButton supplyPickButton;

  public SawConfigScreen(SawConfigContainer menu, Inventory playerInventory, Component title) {
    super(menu, playerInventory, title);
  }

  protected void initAdditionWidgets() {
    // The last argument is the id sent to SawConfigContainer.handle. Ids 1 and 39 are its
    // clear-site and clear-supply cases. Ids 4 and 5 are not in that switch, so only commonAction
    // can act on them.
    unbindAllButton = button(SawConfigContainer.BUTTON_X, SawConfigContainer.TITLE_Y, AllIcons.I_CLEAR, KEY_UNBIND_MAID, 4);
    siteButton = button(SawConfigContainer.BUTTON_X, SawConfigContainer.ROW_SITE_Y, AllIcons.I_TRASH, KEY_UNBIND_SITE, 1);
    supplyButton = button(SawConfigContainer.BUTTON_X, SawConfigContainer.ROW_SUPPLY_Y, AllIcons.I_TRASH, KEY_UNBIND_SUPPLY, 39);
    // Speech button: its icon flips with the muted state in updateButtons().
    speechButton = button(SawConfigContainer.BUTTON_X, SawConfigContainer.ROW_SPEECH_Y, AllIcons.I_PAUSE, KEY_TOGGLE_SPEECH, 5);
    // These kind and page pairs are the ones the container accepts. WORKSTATION with PICKER_SITE
    // (0) sets the site, and SITE with PICKER_SUPPLY (15) sets the supply. Pairing SITE with page
    // 0 would make every supply pick do nothing.
    sitePickButton = pickButton(SawConfigContainer.PICK_X, SawConfigContainer.ROW_SITE_Y, StationKind.WORKSTATION, SawConfigContainer.PICKER_SITE);
    supplyPickButton = pickButton(SawConfigContainer.PICK_X, SawConfigContainer.ROW_SUPPLY_Y, StationKind.SITE, SawConfigContainer.PICKER_SUPPLY);
    m_142416_(unbindAllButton);
    m_142416_(siteButton);
    m_142416_(supplyButton);
    m_142416_(speechButton);
    m_142416_(sitePickButton);
    m_142416_(supplyPickButton);
    // This sets the initial active states and the speech icon once every widget exists.
    updateButtons();
  }

  @Override
  protected void updateButtons() {
    // This guards against a call before initAdditionWidgets has created the buttons.
    if (unbindAllButton == null) {
      return;
    }
    // Each trash button is active only while there is something to clear, and clear-all is active
    // while either binding exists.
    siteButton.f_93623_ = f_97732_.hasSite();
    supplyButton.f_93623_ = f_97732_.hasSupply();
    unbindAllButton.f_93623_ = f_97732_.hasAnyBinding();
    // The icon shows the action a click would take: play while silent, pause while talking.
    speechButton.setIcon(f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
    // Both pick buttons share one flag. If only SITE entries exist, the site picker is still
    // active even though its WORKSTATION list is empty.
    boolean bookHasEntries = !StationMirror.entries(StationKind.SITE).isEmpty()
        || !StationMirror.entries(StationKind.WORKSTATION).isEmpty();
    sitePickButton.f_93623_ = bookHasEntries;
    supplyPickButton.f_93623_ = bookHasEntries;
  }

  @Override
  protected List<BoundSpot> boundOf(StationKind kind) {
    // Page 0 is the default. For WORKSTATION the container returns the site, but for SITE it
    // returns an empty list, since it reports the supply only on page 15.
    return f_97732_.bound(kind, 0);
  }

  @Override
  protected List<BoundSpot> boundOf(StationKind kind, int page) {
    return f_97732_.bound(kind, page);
  }

  @Override
  protected void m_7286_(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
    super.m_7286_(graphics, partialTicks, mouseX, mouseY);
    // The panel behind the rows, then the slot frame around the filter slot.
    StationWindow.renderPanel(graphics, f_97735_ + SawConfigContainer.PANEL_X, f_97736_ + SawConfigContainer.PANEL_Y, SawConfigContainer.PANEL_W, SawConfigContainer.PANEL_H);
    // The frame is drawn one pixel up and left of FILTER_X and FILTER_Y.
    AllGuiTextures.FROGPORT_SLOT.render(graphics, f_97735_ + SawConfigContainer.FILTER_X - 1, f_97736_ + SawConfigContainer.FILTER_Y - 1);
  }

  protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTicks) {
    renderTitleRow(graphics);
    // The site and supply rows pass their has-flags as holdsValue. The speech and filter rows
    // always pass true because they always have a value to show.
    renderRow(graphics, SawConfigContainer.ROW_SITE_Y, KEY_ROW_SITE, stationValue(StationKind.WORKSTATION, f_97732_.site()), f_97732_.hasSite(), PICKED_VALUE_W);
    renderRow(graphics, SawConfigContainer.ROW_SUPPLY_Y, KEY_ROW_SUPPLY, stationValue(StationKind.SITE, f_97732_.supply()), f_97732_.hasSupply(), PICKED_VALUE_W);
    renderRow(graphics, SawConfigContainer.ROW_SPEECH_Y, KEY_ROW_SPEECH, Component.m_237115_(f_97732_.isSpeechSilent() ? KEY_SPEECH_SILENT : KEY_SPEECH_TALKING), true, PICKED_VALUE_W);
    ItemStack filter = f_97732_.filter();
    // An empty filter shows the any-item text rather than the stack's name.
    renderRow(graphics, SawConfigContainer.ROW_FILTER_Y, KEY_ROW_FILTER,
        filter.m_41619_() ? Component.m_237115_(KEY_FILTER_ANY) : filter.m_41786_(), true, FILTER_VALUE_W);
  }

  /** The column grid shared by the title row and the value rows. */
  private static final com.bellalix.maidassemblyline.client.PanelDraw.Columns COLUMNS =
      new PanelDraw.Columns(SawConfigContainer.LABEL_X, LABEL_W, SawConfigContainer.VALUE_X,
          SawConfigContainer.TITLE_Y, SawConfigContainer.BUTTON_X);

  private void renderTitleRow(GuiGraphics graphics) {
    com.bellalix.maidassemblyline.client.PanelDraw.titleRow(graphics, this.f_96547_, COLUMNS,
        f_97735_, f_97736_, KEY_TITLE, KEY_UNBIND_ALL);
  }

  /**
   * Every row uses the shared COLUMNS grid and the screen's top-left origin, so only the y, width
   * and texts vary.
   */
  private void renderRow(GuiGraphics graphics, int rowY, String labelKey, Component value, boolean holdsValue, int valueW) {
    com.bellalix.maidassemblyline.client.PanelDraw.row(graphics, this.f_96547_, COLUMNS,
        f_97735_, f_97736_, rowY, valueW, labelKey, value, holdsValue);
  }

  @Override
  protected void m_280072_(GuiGraphics graphics, int x, int y) {
    // Filter slot: a setup hint while empty, otherwise the item's tooltip plus the filter lines.
    Slot hovered = f_97734_;
    // Only the filter slot gets the filter tooltip. Every other slot falls through to
    // the default at the end.
    if (hovered != null && isMenuSlot(hovered, SawConfigContainer.FILTER_SLOT)) {
      // The filter is read from the container each time the tooltip is drawn, so the tooltip
      // follows the current filter.
      ItemStack filter = f_97732_.filter();
      if (filter.m_41619_()) {
        // Hint and type texts are passed as two separate tooltip lines.
        graphics.m_280677_(f_96547_, List.<Component>of(Component.m_237115_(KEY_FILTER_HINT),
            Component.m_237115_(KEY_FILTER_TYPES).m_130940_(ChatFormatting.DARK_GRAY)), Optional.empty(), x, y);
        return;
      }
      // The list starts from the lines m_280553_ returns for the stack. It then adds a blank
      // spacer, the filter-types line and the clear hint, both in dark gray.
      List<Component> lines = new ArrayList<>(m_280553_(filter));
      lines.add(Component.m_237119_());
      lines.add(Component.m_237115_(KEY_FILTER_TYPES).m_130940_(ChatFormatting.DARK_GRAY));
      lines.add(Component.m_237115_(KEY_CLEAR).m_130940_(ChatFormatting.DARK_GRAY));
      graphics.m_280677_(f_96547_, lines, filter.m_150921_(), x, y);
      return;
    }
    // When no slot is hovered, or any other slot is, the parent's tooltip is used.
    super.m_280072_(graphics, x, y);
  }
}
