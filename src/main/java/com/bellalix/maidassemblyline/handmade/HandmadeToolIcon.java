package com.bellalix.maidassemblyline.handmade;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** One stack standing for a tool tag: the tag's first member, or empty when the tag has none. */
public final class HandmadeToolIcon {
    private HandmadeToolIcon() {}

    public static ItemStack of(TagKey<Item> tagKey) {
        // Empty when the tag has no members or the registry does not know it. "First" follows the
        // tag's iteration order.
        return BuiltInRegistries.f_257033_.m_203431_(tagKey)
                .flatMap(holders -> holders.m_203614_().findFirst())
                .map(holder -> new ItemStack((ItemLike) holder.m_203334_()))
                .orElse(ItemStack.f_41583_);
    }
}
