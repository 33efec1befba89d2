package com.bellalix.maidassemblyline.handmade;

import com.bellalix.maidassemblyline.inventory.GhostSlot;
import com.bellalix.maidassemblyline.inventory.PanelLayout;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Shared menu shape of the tools with one ghost filter slot on the panel.  The chosen item is kept
 * as a single-count copy and persisted on the maid through the subclass; the ghost slot never takes
 * a real item, and shift-click only moves items within the player's inventory.
 *
 * <p>A subclass names the filter it owns: its {@link MenuType} (handed to {@code super}) and the two
 * accessors that move one value between the ghost display and the maid.
 */
public abstract class FilterConfigContainer extends HandmadeConfigContainer {
    /** Player inventory + hotbar slots (36). */
    private static final int PLAYER_SLOTS = 36;
    /** The player's main inventory: player slots 0..26. */
    private static final int PLAYER_MAIN_SLOTS = PLAYER_SLOTS - 9;
    /** The ghost filter slot's index, directly after the player slots. */
    public static final int FILTER_SLOT = PLAYER_SLOTS;
    /** The ghost-filter row's y. */
    public static final int ROW_FILTER_Y = PanelLayout.CONFIG_PAGE.rowY(4);
    /** The ghost filter slot's x: the button column. */
    public static final int FILTER_X = BUTTON_X;
    /** The ghost filter slot's y: just under its row. */
    public static final int FILTER_Y = ROW_FILTER_Y + 1;

    /** One-slot container shown by the ghost slot -- never a real inventory. */
    private final SimpleContainer display = new SimpleContainer(1);

    /**
     * The ghost slot is only added when a maid is present, so without a maid there is no slot at
     * FILTER_SLOT. Only the server reads the stored filter into the display here.
     */
    protected FilterConfigContainer(MenuType<?> pMenuType, int pContainerId, Inventory pPlayerInventory, int entityId) {
        super(pMenuType, pContainerId, pPlayerInventory, entityId);
        if (maid != null) {
            // The slot is appended after the player slots added by the superclass, which is what
            // makes its index equal FILTER_SLOT (36). Adding another slot before this one would
            // shift that index.
            this.m_38897_(GhostSlot.at(display, FILTER_X, FILTER_Y));
            // A freshly opened menu shows the maid's persisted filter (server side).
            if (!maid.m_9236_().f_46443_) {
                readFilterFromMaid();
            }
        }
    }

    /** Persist a ghost-filter change on the maid (already shrunk to one). */
    protected abstract void storeFilter(ItemStack filter);

    /** The maid's persisted filter -- read once at open time to prime the ghost display. */
    protected abstract ItemStack storedFilter();

    /** What the ghost slot currently displays (empty or one). */
    protected final ItemStack displayedFilter() {
        return display.m_8020_(0);
    }

    @Override
    public void m_150399_(int pSlotId, int pDragType, ClickType pClickType, Player pPlayer) {
        // The ghost slot is handled before the real-slot click path so an item is never moved in;
        // every ghost interaction rewrites only the ghost display, through the shared GhostSlot wiring.
        if (pSlotId == FILTER_SLOT) {
            // The click handler gets the current display stack and writes back only through
            // writeFilter, so every ghost change is normalized to one item.
            GhostSlot.handleClick(this, pClickType, pPlayer, display.m_8020_(0), this::writeFilter);
            return;
        }
        super.m_150399_(pSlotId, pDragType, pClickType, pPlayer);
    }

    @Override
    public ItemStack m_7648_(Player pPlayer, int pIndex) {
        // Every path returns empty, so the caller never repeats the move for the same shift-click.
        if (pIndex < 0 || pIndex >= this.f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        // Shift-clicking the filter slot clears the filter instead of moving anything.
        if (pIndex == FILTER_SLOT) {
            writeFilter(ItemStack.f_41583_, pPlayer);
            return ItemStack.f_41583_;
        }
        Slot slot = this.f_38839_.get(pIndex);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        // Shift-click only moves items between the main inventory and the hotbar.
        boolean fromMainInventory = pIndex < PLAYER_MAIN_SLOTS;
        // Bounds are start-inclusive and end-exclusive. For example, index 5 (main inventory)
        // merges into 27..35 (the hotbar), and index 30 (hotbar) merges into 0..26.
        int moveFrom = fromMainInventory ? PLAYER_MAIN_SLOTS : 0;
        int moveTo = fromMainInventory ? PLAYER_SLOTS : PLAYER_MAIN_SLOTS;
        // m_38903_ reports whether it actually merged; only then mark the slot changed.
        if (this.m_38903_(stack, moveFrom, moveTo, false)) {
            slot.m_6654_();
        }
        return ItemStack.f_41583_;
    }

    private void writeFilter(ItemStack filter, Player player) {
        // Normalize once (single count, empty stays empty), then mirror it in the display.
        ItemStack normalized = filter.m_41619_() ? ItemStack.f_41583_ : filter.m_255036_(1);
        display.m_6836_(0, normalized);
        // Only the server persists the filter on the maid.
        if (!player.m_9236_().f_46443_ && maid != null) {
            storeFilter(normalized);
        }
    }

    /** Prime the ghost display with the maid's persisted filter. */
    private void readFilterFromMaid() {
        display.m_6836_(0, storedFilter());
    }
}
