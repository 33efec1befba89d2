/*
 * Server-side menu for a maid's saw settings. It exposes the bound work site, supply chest, filter
 * stack and speech state to the screen. It applies the screen's button presses, picks and unbinds
 * to the maid through MaidSaw. Each action first checks maidUnreachable, then branches on the
 * StationKind and picker page. Only WORKSTATION entries become the work site, and only SITE
 * entries on page PICKER_SUPPLY become the supply chest. Filter storage goes through the two hooks
 * FilterConfigContainer calls.
 */
package com.bellalix.maidassemblyline.handmade.saw;

import com.bellalix.maidassemblyline.handmade.FilterConfigContainer;
import com.bellalix.maidassemblyline.inventory.Menus;
import com.bellalix.maidassemblyline.inventory.PanelLayout;
import com.bellalix.maidassemblyline.network.StationRowPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidSpeech;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/** Server side of the saw's config page: the work site, the supply chest, the speech toggle and the
 *  filter slot. The shared machinery lives in {@link FilterConfigContainer}. */
public class SawConfigContainer extends FilterConfigContainer implements ToolActionPage, StationRowPickPage {
  public static final MenuType<SawConfigContainer> TYPE = Menus.entityPage(SawConfigContainer::new);

  public SawConfigContainer(int id, Inventory inventory, int maidId) {
    super(TYPE, id, inventory, maidId);
  }

  @Override
  protected void storeFilter(ItemStack copy) {
    // FilterConfigContainer calls this hook to save a filter. It writes straight onto the maid
    // through MaidSaw, so this class keeps no filter field of its own.
    MaidSaw.setFilter(maid, copy);
  }

  @Override
  protected ItemStack storedFilter() {
    return MaidSaw.filter(maid);
  }

  /**
   * These are rows 1 to 3 of the shared config-page grid. SawConfigScreen places its site, supply
   * and speech rows and buttons at these same y values.
   */
  public static final int ROW_SITE_Y = PanelLayout.CONFIG_PAGE.rowY(1);
  public static final int ROW_SUPPLY_Y = PanelLayout.CONFIG_PAGE.rowY(2);
  public static final int ROW_SPEECH_Y = PanelLayout.CONFIG_PAGE.rowY(3);

  /** Picker row ids for the site and supply rows. */
  public static final int PICKER_SITE = 0;
  /**
   * This picker page marks a SITE pick as the supply chest. handlePick, handleUnbind and bound
   * ignore SITE entries on any other page, while they take WORKSTATION entries whatever the page.
   */
  public static final int PICKER_SUPPLY = 15;

  @Nullable
  public BoundSpot site() {
    return maid == null ? null : MaidSaw.siteSpot(maid);
  }

  public boolean hasSite() {
    return site() != null;
  }

  @Nullable
  public BoundSpot supply() {
    return maid == null ? null : MaidSaw.supplySpot(maid);
  }

  public boolean hasSupply() {
    return supply() != null;
  }

  public ItemStack filter() {
    // With no maid this returns an empty stack, which the screen shows as the any-item value.
    return maid == null ? ItemStack.f_41583_ : MaidSaw.filter(maid);
  }

  public boolean isSpeechSilent() {
    return maid != null && MaidSpeech.isSilent(maid);
  }

  public boolean hasAnyBinding() {
    return hasSite() || hasSupply();
  }

  /**
   * The spots bound on a picker row: the supply chest on the SITE supply row, the work site for
   * WORKSTATION.
   */
  public java.util.List<BoundSpot> bound(StationKind kind, int page) {
    // For example, (SITE, 15) returns the supply spot, and (WORKSTATION, any page) returns the
    // site. (SITE, 0) returns an empty list, as does any kind other than SITE or WORKSTATION. An
    // unset spot also gives an empty list rather than a null entry.
    if (maid == null)
      return java.util.List.of();
    if (kind == StationKind.SITE) {
      if (page != PICKER_SUPPLY)
        return java.util.List.of();
      BoundSpot s = supply();
      return s == null ? java.util.List.of() : java.util.List.of(s);
    }
    if (kind != StationKind.WORKSTATION)
      return java.util.List.of();
    BoundSpot s = site();
    return s == null ? java.util.List.of() : java.util.List.of(s);
  }

  @Override
  public void handle(ServerPlayer player, int buttonId) {
    if (maidUnreachable(player)) {
      return;
    }
    // commonAction runs first, so ids it consumes never reach the switch. Ids 1 and 39 clear the
    // site and the supply, and any other id does nothing.
    if (commonAction(player, buttonId)) {
      return;
    }
    switch (buttonId) {
      case 1 -> clearSite(player);
      case 39 -> clearSupply(player);
      default -> {
      }
    }
  }

  @Override
  public void handlePick(ServerPlayer player, StationKind kind, int page, int index) {
    if (maidUnreachable(player)) {
      return;
    }
    // pickSpot resolves the chosen picker index to a spot. A null result leaves the bindings
    // unchanged.
    BoundSpot spot = pickSpot(player, kind, index);
    if (spot == null) {
      return;
    }
    if (kind == StationKind.SITE) {
      if (page == PICKER_SUPPLY) {
        MaidSaw.setSupply(maid, spot);
        flashAndSay(player, kind, spot, "supply_set");
      }
      return;
    }
    if (kind != StationKind.WORKSTATION) {
      return;
    }
    MaidSaw.setSite(maid, spot);
    flashAndSay(player, kind, spot, "site_set");
  }

  private void flashAndSay(ServerPlayer player, StationKind kind, BoundSpot spot, String key) {
    flashBound(player, kind, spot);
    player.m_213846_(ChatLines.saw(key, maid.m_7755_(), spot.pos().m_123341_(), spot.pos().m_123342_(), spot.pos().m_123343_()));
  }

  @Override
  public void handleUnbind(ServerPlayer player, StationKind kind, int page, int index) {
    if (maidUnreachable(player)) {
      // Unlike handle and handlePick, this method tells the player when the maid can't be reached.
      player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
      return;
    }
    StationEntry entry = entryOf(player, kind, index);
    if (entry == null) {
      return;
    }
    if (kind == StationKind.SITE) {
      // holds checks that the picked entry is the spot actually bound, so unbinding some other
      // entry in the list leaves the supply in place.
      if (page == PICKER_SUPPLY && holds(MaidSaw.supplySpot(maid), entry)) {
        MaidSaw.clearSupply(maid);
        player.m_213846_(ChatLines.saw("supply_cleared", maid.m_7755_()));
      }
      return;
    }
    if (kind != StationKind.WORKSTATION) {
      return;
    }
    if (!holds(MaidSaw.siteSpot(maid), entry)) {
      return;
    }
    MaidSaw.clear(maid);
    player.m_213846_(ChatLines.saw("site_cleared", maid.m_7755_()));
  }

  private void clearSite(ServerPlayer player) {
    MaidSaw.clear(maid);
    player.m_213846_(ChatLines.saw("site_cleared", maid.m_7755_()));
  }

  private void clearSupply(ServerPlayer player) {
    MaidSaw.clearSupply(maid);
    player.m_213846_(ChatLines.saw("supply_cleared", maid.m_7755_()));
  }
}
