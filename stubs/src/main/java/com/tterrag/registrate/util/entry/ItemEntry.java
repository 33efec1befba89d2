// Stand-in for Registrate's ItemEntry (shipped inside Create 6): a registered item.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Holds its item directly, where Registrate's entries resolve a registry object instead.
 */
public class ItemEntry<T extends Item> implements Supplier<T>, ItemLike {
    private final T item;

    public ItemEntry(T item) {
        this.item = item;
    }

    @Override
    public T get() {
        return item;
    }

    public ItemStack asStack() {
        return new ItemStack(item);
    }

    @Override
    public Item m_5456_() {
        return item;
    }
}
