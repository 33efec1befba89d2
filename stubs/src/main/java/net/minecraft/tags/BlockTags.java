// Stand-in for Minecraft 1.20.1 net.minecraft.tags.BlockTags: the vanilla block tag keys the mod reads.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> f_13076_ = create("fire");
    public static final TagKey<Block> f_13104_ = create("saplings");

    private BlockTags() {}

    private static TagKey<Block> create(String name) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation(name));
    }
}
