// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.Slot: one container slot placed in a menu.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    /**
     * Vanilla returns this through getContainerSlot; the stub has no accessor.
     */
    private final int slot;
    public final Container container;
    /** Index of this slot in its menu, set by addSlot. */
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    public ItemStack m_7993_() {
        return container.m_8020_(slot);
    }

    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    public void set(ItemStack stack) {
        container.m_6836_(slot, stack);
        m_6654_();
    }

    public void m_6654_() {
        container.m_6596_();
    }

    public int getMaxStackSize() {
        return container.m_6893_();
    }

    public int getMaxStackSize(ItemStack stack) {
        return Math.min(getMaxStackSize(), stack.m_41741_());
    }

    public ItemStack remove(int amount) {
        return container.removeItem(slot, amount);
    }

    public boolean mayPickup(Player player) {
        return true;
    }

    public boolean m_6659_() {
        return true;
    }

    public void onTake(Player player, ItemStack stack) {
        m_6654_();
    }

    public boolean allowModification(Player player) {
        return mayPickup(player) && m_5857_(m_7993_());
    }

    /** Takes up to count (bounded by limit) items out, if the player may. */
    public Optional<ItemStack> tryRemove(int count, int limit, Player player) {
        if (!mayPickup(player) || !allowModification(player) && limit < m_7993_().m_41613_()) return Optional.empty();
        count = Math.min(count, limit);
        ItemStack taken = remove(count);
        if (taken.m_41619_()) return Optional.empty();
        if (m_7993_().m_41619_()) set(ItemStack.f_41583_);
        return Optional.of(taken);
    }

    public ItemStack safeTake(int count, int limit, Player player) {
        Optional<ItemStack> taken = tryRemove(count, limit, player);
        taken.ifPresent(stack -> onTake(player, stack));
        return taken.orElse(ItemStack.f_41583_);
    }

    /** Puts up to amount of stack in; returns what is left of stack. */
    public ItemStack safeInsert(ItemStack stack, int amount) {
        if (stack.m_41619_() || !m_5857_(stack)) return stack;
        ItemStack here = m_7993_();
        int move = Math.min(Math.min(amount, stack.m_41613_()), getMaxStackSize(stack) - here.m_41613_());
        // Returns before touching the slot when nothing fits; vanilla has no such check and still
        // sets the slot.
        if (move <= 0) return stack;
        if (here.m_41619_()) {
            set(stack.split(move));
        } else if (ItemStack.m_150942_(here, stack)) {
            stack.m_41774_(move);
            here.grow(move);
            set(here);
        }
        return stack;
    }

}
