package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.item.ItemDocumentCase;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/** A slot of the Document Case: it takes only what the case allows, one per slot. */
final class DocumentCaseSlot extends Slot {

    DocumentCaseSlot(DocumentCaseInventory store, int index, int x, int y) {
        super(store, index, x, y);
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return ItemDocumentCase.isAllowed(stack);
    }
}
