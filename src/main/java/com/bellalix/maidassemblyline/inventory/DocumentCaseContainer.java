package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.item.ItemDocumentCase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.extensions.IForgeMenuType;

import org.jetbrains.annotations.Nullable;

/**
 * The opened Document Case: player inventory + the case's 25 slots. The case item
 * lives in the player's own inventory (found by its bound case id), so the case
 * slots are a standalone {@link DocumentCaseInventory} persisted onto the item NBT
 * on change and on close.
 */
public class DocumentCaseContainer extends AbstractContainerMenu {

    /**
     * The open payload carries only the case id; contents are synced through the slots.
     */
    public static final MenuType<DocumentCaseContainer> TYPE = IForgeMenuType.create(
            (id, inv, data) -> new DocumentCaseContainer(id, inv, data.m_130259_()));

    public static final int PANEL_W = 200;
    public static final int PANEL_H = 130;
    public static final int TITLE_Y = 6;
    /** Player inventory region (standard 3×9 + hotbar). */
    public static final int INV_X = 20;
    public static final int INV_Y = 134;
    /** Case slots in a 5-column grid. */
    public static final int CASE_COLUMNS = 5;
    public static final int CASE_X = 55;
    public static final int CASE_Y = 26;
    public static final int CASE_SLOTS = 25;
    private static final int PLAYER_SLOTS = 36;
    /**
     * The first case slot's menu index. Case slots span 36 to 60.
     */
    public static final int CASE_SLOT = PLAYER_SLOTS;

    private final Player owner;
    private final UUID caseId;
    private final DocumentCaseInventory store;

    public DocumentCaseContainer(int id, Inventory inv, UUID caseId) {
        super(TYPE, id);
        this.owner = inv.f_35978_;
        this.caseId = caseId;
        this.store = new DocumentCaseInventory(owner, caseId);
        // Only the server loads contents. The client's slots start empty and fill from the menu
        // sync.
        if (!owner.m_9236_().f_46443_) {
            ItemStack case_ = find(owner, caseId);
            // When no case carries this id, the slots stay empty.
            if (case_ != null) store.load(case_);
        }

        // Player 3×9 main grid, then the hotbar below it.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                m_38897_(new Slot(inv, c + r * 9 + 9, INV_X + c * 18, INV_Y + 18 + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            m_38897_(new Slot(inv, c, INV_X + c * 18, INV_Y + 76));
        }

        // Added after the 36 player slots, so case index i becomes menu index 36 + i.
        for (int i = 0; i < CASE_SLOTS; i++) {
            m_38897_(new DocumentCaseSlot(store, i, slotX(i), slotY(i)));
        }
    }

    /**
     * For example, index 7 is column 2, row 1, giving x = 55 + 36 = 91 and y = 26 + 18 = 44.
     */
    public static int slotX(int index) {
        return CASE_X + (index % CASE_COLUMNS) * 18;
    }

    public static int slotY(int index) {
        return CASE_Y + (index / CASE_COLUMNS) * 18;
    }

    /** Finds the player's case item carrying this bound id, or null. */
    @Nullable
    static ItemStack find(Player player, UUID caseId) {
        // The first match in inventory index order.
        List<ItemStack> found = findAll(player, caseId);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Every matching case in the player's inventory. */
    static List<ItemStack> findAll(Player player, UUID caseId) {
        // Several stacks can share a case id, and all of them are returned as the stacks held in
        // the inventory.
        List<ItemStack> found = new ArrayList<>();
        Inventory inv = player.m_150109_();
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack stack = inv.m_8020_(i);
            if (stack.m_41720_() instanceof ItemDocumentCase && caseId.equals(ItemDocumentCase.caseIdOrNull(stack))) {
                found.add(stack);
            }
        }
        return found;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= this.f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        // Case items go to player slots 0 to 35; player items go to case slots 36 to 60, under the
        // case slots' own limits.
        boolean fromCase = index >= PLAYER_SLOTS;
        boolean moved = fromCase
                ? this.m_38903_(stack, 0, PLAYER_SLOTS, false)
                : this.m_38903_(stack, PLAYER_SLOTS, PLAYER_SLOTS + CASE_SLOTS, false);
        if (moved) slot.m_6654_();
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The panel closes once no case with this id is left in the inventory.
        return find(player, caseId) != null;
    }

    /** On close, persist whatever is still in the case's slots onto the item. */
    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // A final write of the slot contents; flush itself skips the client side.
        store.flush();
    }
}
