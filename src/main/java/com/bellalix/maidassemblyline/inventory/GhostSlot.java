package com.bellalix.maidassemblyline.inventory;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A click-to-write ghost slot over a display container: the player keeps their real
 * stack, the cell only shows a copy, and it is visible only while its gate holds.
 * The write itself is done by the caller of {@link #handleClick}.
 */
public final class GhostSlot extends Slot {

    /**
     * Gate checked on every activity query, so visibility can change while the menu is open.
     */
    private final BooleanSupplier shown;

    private GhostSlot(Container display, int x, int y, BooleanSupplier shown) {
        // Always container index 0, so the display container needs at least one slot.
        super(display, 0, x, y);
        this.shown = shown;
    }

    /** Always shown. */
    public static GhostSlot at(Container display, int x, int y) {
        return at(display, x, y, () -> true);
    }

    /** Shown only while the gate holds. */
    public static GhostSlot at(Container display, int x, int y, BooleanSupplier shown) {
        return new GhostSlot(display, x, y, shown);
    }

    @Override
    public boolean m_6659_() {
        return shown.getAsBoolean();
    }

    /** Nothing can be placed into a ghost slot directly. */
    @Override
    public boolean m_5857_(ItemStack stack) {
        // Refusing placement keeps vanilla clicks and shift-moves from putting real items here.
        return false;
    }

    /**
     * The shared click contract: throwing is ignored, middle-click puts a copy of the
     * displayed stack into an empty creative cursor, and any other click writes the
     * carried stack ({@code write}), or clears it with an empty cursor.
     */
    public static void handleClick(AbstractContainerMenu menu, ClickType clickType, Player player,
                                   ItemStack displayed, BiConsumer<ItemStack, Player> write) {
        // Throw is ignored, so the displayed copy can never be dropped.
        if (clickType == ClickType.THROW) return;
        if (clickType == ClickType.CLONE) {
            // Cloning only fills an empty cursor for a creative player, and only when something is
            // displayed.
            if (player.m_7500_() && menu.m_142621_().m_41619_() && !displayed.m_41619_()) {
                menu.m_142503_(displayed.m_41777_());
            }
            return;
        }

        // Write the carried stack out; an empty cursor clears the cell.
        ItemStack held = menu.m_142621_();
        // The cursor is never altered here; whether the written stack is copied is up to write.
        write.accept(held.m_41619_() ? ItemStack.f_41583_ : held, player);
    }
}
