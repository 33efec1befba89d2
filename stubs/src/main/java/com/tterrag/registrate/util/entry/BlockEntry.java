// Stand-in for Registrate's BlockEntry (shipped inside Create 6): a registered block and its block item.
package com.tterrag.registrate.util.entry;

import java.util.function.Supplier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Holds its block and item directly, where Registrate resolves a registry object and asks the
 * block for its item.
 */
public class BlockEntry<T extends Block> implements Supplier<T>, ItemLike {
    private final T block;
    private final Item item;

    public BlockEntry(T block, Item item) {
        this.block = block;
        this.item = item;
    }

    @Override
    public T get() {
        return block;
    }

    public boolean has(BlockState state) {
        return state != null && state.m_60734_() == block;
    }

    public BlockState getDefaultState() {
        return block.m_49966_();
    }

    public ItemStack asStack() {
        return new ItemStack(item);
    }

    @Override
    public Item m_5456_() {
        return item;
    }
}
