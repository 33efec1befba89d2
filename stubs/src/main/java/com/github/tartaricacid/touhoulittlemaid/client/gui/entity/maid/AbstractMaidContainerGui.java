// Stand-in for TLM 1.20.1 client.gui.entity.maid.AbstractMaidContainerGui: the 256x256 maid GUI frame with extension hooks.
package com.github.tartaricacid.touhoulittlemaid.client.gui.entity.maid;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.AbstractMaidContainer;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractMaidContainerGui<T extends AbstractMaidContainer> extends AbstractContainerScreen<T> {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("touhou_little_maid", "textures/gui/maid_gui_backpack.png");
    @Nullable
    protected final EntityMaid maid;

    public AbstractMaidContainerGui(T container, Inventory inv, Component title) {
        super(container, inv, title);
        this.imageWidth = 256;
        this.imageHeight = 256;
        this.maid = container.getMaid();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        initAdditionWidgets();
    }

    protected void initAdditionWidgets() {
    }

    protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderBackground(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        renderAddition(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Only one background texture is drawn here, whereas TLM's maid screen also draws the maid
        // herself and its tab and task buttons.
        graphics.blit(BACKGROUND, f_97735_, f_97736_, 0, 0, imageWidth, imageHeight);
    }
}
