// Stand-in for Forge 47 net.minecraftforge.items.wrapper.RecipeWrapper: an item handler seen as a Container for recipe matching.
package net.minecraftforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandlerModifiable;

public class RecipeWrapper implements Container {
    protected final IItemHandlerModifiable inv;

    public RecipeWrapper(IItemHandlerModifiable inv) {
        this.inv = inv;
    }

    @Override
    public int m_6643_() {
        return inv.getSlots();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        return inv.getStackInSlot(slot);
    }

    @Override
    public ItemStack removeItem(int slot, int count) {
        ItemStack stack = inv.getStackInSlot(slot);
        return stack.m_41619_() ? ItemStack.f_41583_ : stack.split(count);
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        inv.setStackInSlot(slot, stack);
    }

    @Override
    public boolean m_7013_(int slot, ItemStack stack) {
        return inv.isItemValid(slot, stack);
    }

    @Override
    public void m_6596_() {
    }
}
