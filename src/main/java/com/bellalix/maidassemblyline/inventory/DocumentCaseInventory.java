package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.item.ItemDocumentCase;

import java.util.UUID;

import net.minecraft.core.NonNullList;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * The 25-slot store behind {@link DocumentCaseContainer}. It owns its own slots,
 * decoupled from the player inventory, and persists itself onto the case item's NBT
 * whenever a slot changes; {@link DocumentCaseContainer#m_6877_} also calls
 * {@link #flush()} on close.
 */
final class DocumentCaseInventory extends SimpleContainer {

    private final Player owner;
    private final UUID caseId;
    /** Set while loading the case contents, so the per-slot writes don't flush mid-load. */
    private boolean loading;

    DocumentCaseInventory(Player owner, UUID caseId) {
        super(DocumentCaseContainer.CASE_SLOTS);
        this.owner = owner;
        this.caseId = caseId;
    }

    @Override
    public int m_6893_() {
        return 1;
    }

    @Override
    public boolean m_7013_(int index, ItemStack stack) {
        // Only items ItemDocumentCase allows can enter a slot.
        return ItemDocumentCase.isAllowed(stack);
    }

    @Override
    public void m_6596_() {
        // Every slot change writes through, so the case items follow the slots immediately.
        flush();
    }

    /** Populates the slots from the case item's NBT (no flush-back). */
    void load(ItemStack caseStack) {
        // Pre-filled with empties, so any slot the case data doesn't fill loads empty.
        NonNullList<ItemStack> loaded = NonNullList.m_122780_(DocumentCaseContainer.CASE_SLOTS, ItemStack.f_41583_);
        ItemDocumentCase.read(caseStack, loaded);
        // Setting a slot triggers a change and a flush. Without this flag each step would write a
        // half-loaded list back onto the case.
        loading = true;
        try {
            for (int i = 0; i < loaded.size(); i++) {
                m_6836_(i, loaded.get(i));
            }
        } finally {
            loading = false;
        }
    }

    /** Writes the current slot contents onto every matching case item in the player's inventory. */
    void flush() {
        // Skipped mid-load and on the client side, where nothing is persisted.
        if (loading || owner.m_9236_().f_46443_) return;
        NonNullList<ItemStack> snapshot = NonNullList.m_122780_(DocumentCaseContainer.CASE_SLOTS, ItemStack.f_41583_);
        for (int i = 0; i < snapshot.size(); i++) {
            snapshot.set(i, m_8020_(i));
        }
        // Every matching case is written, so stacks sharing this id stay in step.
        for (ItemStack case_ : DocumentCaseContainer.findAll(owner, caseId)) {
            ItemDocumentCase.write(case_, snapshot);
        }
    }
}
