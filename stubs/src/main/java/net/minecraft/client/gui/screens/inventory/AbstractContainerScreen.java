// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.inventory.AbstractContainerScreen: a menu screen with slots, labels, tooltips and slot clicks.
package net.minecraft.client.gui.screens.inventory;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** Host-internal (Mojang names). */
    protected int imageWidth = 176;
    protected int imageHeight = 166;
    protected int titleLabelX = 8;
    protected int titleLabelY = 6;
    protected int inventoryLabelX = 8;
    protected int inventoryLabelY;
    protected final Component playerInventoryTitle;
    protected final T f_97732_;
    @Nullable
    protected Slot f_97734_;
    protected int f_97735_;
    protected int f_97736_;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        // Inventory.getDisplayName() in 1.20.1 is this translation.
        this.playerInventoryTitle = Component.m_237115_("container.inventory");
        this.inventoryLabelY = imageHeight - 94;
    }

    @Override
    protected void m_7856_() {
        f_97735_ = (width - imageWidth) / 2;
        f_97736_ = (height - imageHeight) / 2;
    }

    @Override
    public T getMenu() {
        return f_97732_;
    }

    /** Background, widgets, slots (finding the hovered slot), then the labels in menu coordinates. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.pose().m_85836_();
        graphics.pose().m_252880_(f_97735_, f_97736_, 0.0F);
        f_97734_ = null;
        // Unlike Minecraft, no hovered-slot highlight or carried stack is drawn.
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6659_()) {
                renderSlot(graphics, slot);
                if (isHovering(slot, mouseX, mouseY)) {
                    f_97734_ = slot;
                }
            }
        }
        renderLabels(graphics, mouseX, mouseY);
        graphics.pose().m_85849_();
    }

    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** Host-internal (Mojang names). */
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.drawString(f_96547_, title, titleLabelX, titleLabelY, 0x404040, false);
        graphics.drawString(f_96547_, playerInventoryTitle, inventoryLabelX, inventoryLabelY, 0x404040, false);
    }

    protected void renderSlot(GuiGraphics graphics, Slot slot) {
        // Only the icon is recorded; Minecraft also draws the count, the durability bar and the
        // empty-slot background icon.
        graphics.renderItem(slot.m_7993_(), slot.x, slot.y);
    }

    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (f_97732_.m_142621_().m_41619_() && f_97734_ != null && f_97734_.m_6657_()) {
            ItemStack stack = f_97734_.m_7993_();
            graphics.m_280677_(f_96547_, m_280553_(stack), stack.m_150921_(), mouseX, mouseY);
        }
    }

    /**
     * This always uses the normal flag; Minecraft uses the advanced one when advanced tooltips are
     * enabled.
     */
    protected List<Component> m_280553_(ItemStack stack) {
        // Screen.getTooltipFromItem: the stack's tooltip lines for the client player.
        return stack.getTooltipLines(f_96541_ == null ? null : f_96541_.f_91074_, TooltipFlag.NORMAL);
    }

    /** Host-internal (Mojang names). */
    protected boolean isHovering(Slot slot, double mouseX, double mouseY) {
        return isHovering(slot.x, slot.y, 16, 16, mouseX, mouseY);
    }

    protected boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        double mx = mouseX - f_97735_;
        double my = mouseY - f_97736_;
        return mx >= x - 1 && mx < x + width + 1 && my >= y - 1 && my < y + height + 1;
    }

    @Nullable
    protected Slot findSlot(double mouseX, double mouseY) {
        for (Slot slot : f_97732_.f_38839_) {
            if (slot.m_6659_() && isHovering(slot, mouseX, mouseY)) {
                return slot;
            }
        }
        return null;
    }

    protected boolean hasClickedOutside(double mouseX, double mouseY, int left, int top, int button) {
        return mouseX < left || mouseY < top || mouseX >= left + imageWidth || mouseY >= top + imageHeight;
    }

    /** Widgets first; otherwise a click on a slot (shift: quick move) or outside the window (drops the carried stack). */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        Slot slot = findSlot(mouseX, mouseY);
        boolean outside = slot == null && hasClickedOutside(mouseX, mouseY, f_97735_, f_97736_, button);
        int slotId = slot != null ? f_97732_.f_38839_.indexOf(slot) : outside ? -999 : -1;
        // Only pickup and shift quick move are sent; Minecraft also handles middle-click clone,
        // double-click collecting and drag splitting.
        if (slotId != -1 && (button == 0 || button == 1)) {
            ClickType type = slot != null && hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP;
            slotClicked(slot, slotId, button, type);
        }
        return true;
    }

    /** Host-internal (Mojang name): hands the click to the game mode, which applies it to the menu on both sides. */
    protected void slotClicked(@Nullable Slot slot, int slotId, int button, ClickType type) {
        if (slot != null) {
            slotId = f_97732_.f_38839_.indexOf(slot);
        }
        f_96541_.gameMode.handleInventoryMouseClick(f_97732_.f_38840_, slotId, button, type, f_96541_.f_91074_);
    }

    /** Esc and the inventory key (E) close the screen; every key is taken. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        // A fixed key code replaces the rebindable inventory key; Minecraft also handles hotbar
        // number keys and dropping from a slot.
        if (keyCode == 69) {
            m_7379_();
        }
        return true;
    }

    @Override
    public void tick() {
        super.tick();
        // This runs every tick; Minecraft instead closes the container when the player is dead or
        // removed.
        m_181908_();
    }

    protected void m_181908_() {
    }

    @Override
    public void removed() {
        if (f_96541_.f_91074_ != null) {
            f_97732_.m_6877_(f_96541_.f_91074_);
        }
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void m_7379_() {
        f_96541_.f_91074_.m_6915_();
        super.m_7379_();
    }
}
