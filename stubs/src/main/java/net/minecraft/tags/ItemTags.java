// Stand-in for Minecraft 1.20.1 net.minecraft.tags.ItemTags: the vanilla item tag keys the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class ItemTags {
    /**
     * Only five of vanilla's many item tag keys are defined here.
     */
    public static final TagKey<Item> f_13142_ = create("rails");
    public static final TagKey<Item> f_13147_ = create("fences");
    public static final TagKey<Item> f_13168_ = create("planks");
    public static final TagKey<Item> f_271207_ = create("axes");
    public static final TagKey<Item> f_271360_ = create("pickaxes");

    private ItemTags() {}

    private static TagKey<Item> create(String name) {
        return TagKey.m_203882_(Registries.f_256913_, new ResourceLocation(name));
    }
}
