// Stand-in for Create 6 AllItems: the Create items the mod names (brass hand, sandpapers, filters, package boxes).
package com.simibubi.create;

import com.simibubi.create.content.logistics.box.PackageItem;
import com.simibubi.create.content.logistics.box.PackageStyles;
import com.simibubi.create.content.logistics.filter.FilterItem;
import com.tterrag.registrate.util.entry.ItemEntry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class AllItems {
    public static final ItemEntry<Item> BRASS_HAND = register("brass_hand", new Item(new Item.Properties()));
    /**
     * These are plain Items, so using them does nothing, while in Create both sandpapers are
     * SandPaperItem, which polishes the stack held in the other hand.
     */
    public static final ItemEntry<Item> SAND_PAPER = register("sand_paper", new Item(new Item.Properties().durability(8)));
    public static final ItemEntry<Item> RED_SAND_PAPER = register("red_sand_paper", new Item(new Item.Properties().durability(8)));
    public static final ItemEntry<FilterItem> FILTER = register("filter",
            new FilterItem(FilterItem.FilterType.REGULAR, new Item.Properties()));
    public static final ItemEntry<FilterItem> ATTRIBUTE_FILTER = register("attribute_filter",
            new FilterItem(FilterItem.FilterType.ATTRIBUTE, new Item.Properties()));
    public static final ItemEntry<FilterItem> PACKAGE_FILTER = register("package_filter",
            new FilterItem(FilterItem.FilterType.PACKAGE, new Item.Properties()));

    static {
        for (PackageStyles.PackageStyle style : PackageStyles.STYLES) {
            PackageItem item = register(style.getItemId().m_135815_(), new PackageItem(new Item.Properties().m_41487_(1), style)).get();
            (style.rare() ? PackageStyles.RARE_BOXES : PackageStyles.STANDARD_BOXES).add(item);
        }
    }

    private static <T extends Item> ItemEntry<T> register(String name, T item) {
        return new ItemEntry<>(Registry.register(BuiltInRegistries.f_257033_, new ResourceLocation("create", name), item));
    }

    public static void register() {
    }
}
