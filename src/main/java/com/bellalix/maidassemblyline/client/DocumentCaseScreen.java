/*
 * Draws the document case window: a 200 by 130 panel holding a framed slot for each of the 25
 * document slots, with the standard player inventory centred below it.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.inventory.DocumentCaseContainer;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * Screen for the document case: 25 document slots over a plain panel, above the player
 * inventory.
 */
public class DocumentCaseScreen extends AbstractSimiContainerScreen<DocumentCaseContainer> {

    private static final int TITLE_X = 8;
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(8, 0, 0, 6, 192);

    public DocumentCaseScreen(DocumentCaseContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
    }

    @Override
    protected void m_7856_() {
        // The height is the 130-pixel panel plus a 4-pixel gap plus the inventory texture height,
        // so the inventory drawn at top + 134 fits exactly. The size is set before the superclass
        // setup runs, because that setup positions the window from it.
        setWindowSize(200, 134 + AllGuiTextures.PLAYER_INVENTORY.getHeight());
        super.m_7856_();
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTicks, int mouseX, int mouseY) {
        int left = f_97735_;
        int top = f_97736_;
        StationWindow.renderPanel(graphics, left, top, 200, 130);
        renderPlayerInventory(graphics, getLeftOfCentered(AllGuiTextures.PLAYER_INVENTORY.getWidth()), top + 134);

        // Each frame is drawn one pixel up and left of its slot position, so its border surrounds
        // the area where the item sits.
        for (int i = 0; i < 25; i++)
            AllGuiTextures.FROGPORT_SLOT.render(graphics, left + DocumentCaseContainer.slotX(i) - 1,
                    top + DocumentCaseContainer.slotY(i) - 1);

        // The title row is drawn after the panel, so it appears on top of the panel.
        PanelDraw.titleRow(graphics, f_96547_, COLUMNS, left, top, m_96636_(), null);
    }
}
