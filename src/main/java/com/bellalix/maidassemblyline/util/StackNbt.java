package com.bellalix.maidassemblyline.util;

import java.util.function.Consumer;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * Access to an item stack's {@code minecraft:custom_data} component, by sub-key, keeping whatever else is
 * stored alongside.
 */
public final class StackNbt {

    private StackNbt() {
    }

    /** A copy of the whole tag, or {@code null} when nothing is stored. */
    public static CompoundTag tag(ItemStack stack) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        // The tag is a copy; changes to it reach the stack only through setTag or put.
        return data == null ? null : data.copyTag();
    }

    /** One sub-tag, or {@code null} when the tag or the key is absent — read-only, never writes the stack. */
    public static CompoundTag get(ItemStack stack, String key) {
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null) return null;
        CompoundTag tag = data.copyTag();
        // A key holding something other than a compound reads as absent, and a later put replaces
        // it.
        return tag.contains(key, Tag.TAG_COMPOUND) ? tag.getCompound(key) : null;
    }

    /** A copy of the sub-tag, or a new empty one; write it back with {@link #put}. */
    public static CompoundTag getOrCreate(ItemStack stack, String key) {
        CompoundTag existing = get(stack, key);
        return existing != null ? existing : new CompoundTag();
    }

    /** Writes one sub-tag, preserving the rest. */
    public static void put(ItemStack stack, String key, CompoundTag subTag) {
        // update starts from the stored tag, so keys other than this one are kept.
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.put(key, subTag));
    }

    /** Reads the sub-tag, hands it to <em>editor</em> and writes it back. */
    public static void edit(ItemStack stack, String key, Consumer<CompoundTag> editor) {
        CompoundTag subTag = getOrCreate(stack, key);
        editor.accept(subTag);
        // The sub-tag is always written back, even when the editor changes nothing, so a stack
        // without custom data gains it.
        put(stack, key, subTag);
    }

    public static void setTag(ItemStack stack, CompoundTag tag) {
        CustomData.set(DataComponents.CUSTOM_DATA, stack, tag);
    }
}
