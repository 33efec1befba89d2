// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Items: the vanilla items the mod and its jobs use, registered as "minecraft:<name>".
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluids;

public class Items {
    /**
     * A plain BlockItem; vanilla uses its own air item class here.
     */
    public static final Item AIR = registerBlock(Blocks.f_50016_);
    public static final Item STONE = registerBlock(Blocks.STONE);
    public static final Item COBBLESTONE = registerBlock(Blocks.COBBLESTONE);
    public static final Item BEDROCK = registerBlock(Blocks.BEDROCK);
    public static final Item DIRT = registerBlock(Blocks.DIRT);
    public static final Item COARSE_DIRT = registerBlock(Blocks.COARSE_DIRT);
    public static final Item PODZOL = registerBlock(Blocks.PODZOL);
    public static final Item GRASS_BLOCK = registerBlock(Blocks.GRASS_BLOCK);
    public static final Item FARMLAND = registerBlock(Blocks.FARMLAND);
    public static final Item DIRT_PATH = registerBlock(Blocks.DIRT_PATH);
    public static final Item SAND = registerBlock(Blocks.SAND);
    public static final Item GRAVEL = registerBlock(Blocks.GRAVEL);
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG);
    public static final Item BIRCH_LOG = registerBlock(Blocks.BIRCH_LOG);
    public static final Item SPRUCE_LOG = registerBlock(Blocks.SPRUCE_LOG);
    public static final Item STRIPPED_OAK_LOG = registerBlock(Blocks.STRIPPED_OAK_LOG);
    public static final Item STRIPPED_BIRCH_LOG = registerBlock(Blocks.STRIPPED_BIRCH_LOG);
    public static final Item STRIPPED_SPRUCE_LOG = registerBlock(Blocks.STRIPPED_SPRUCE_LOG);
    public static final Item OAK_PLANKS = registerBlock(Blocks.OAK_PLANKS);
    public static final Item BIRCH_PLANKS = registerBlock(Blocks.BIRCH_PLANKS);
    public static final Item SPRUCE_PLANKS = registerBlock(Blocks.SPRUCE_PLANKS);
    public static final Item OAK_LEAVES = registerBlock(Blocks.OAK_LEAVES);
    public static final Item BIRCH_LEAVES = registerBlock(Blocks.BIRCH_LEAVES);
    public static final Item SPRUCE_LEAVES = registerBlock(Blocks.SPRUCE_LEAVES);
    public static final Item OAK_SAPLING = registerBlock(Blocks.OAK_SAPLING);
    public static final Item BIRCH_SAPLING = registerBlock(Blocks.BIRCH_SAPLING);
    public static final Item SPRUCE_SAPLING = registerBlock(Blocks.SPRUCE_SAPLING);
    public static final Item OAK_FENCE = registerBlock(Blocks.OAK_FENCE);
    public static final Item COAL_ORE = registerBlock(Blocks.COAL_ORE);
    public static final Item IRON_ORE = registerBlock(Blocks.IRON_ORE);
    public static final Item GOLD_ORE = registerBlock(Blocks.GOLD_ORE);
    public static final Item DIAMOND_ORE = registerBlock(Blocks.DIAMOND_ORE);
    public static final Item f_42258_ = registerBlock(Blocks.MAGMA_BLOCK);
    public static final Item f_42049_ = registerBlock(Blocks.SOUL_SAND);
    public static final Item f_42778_ = registerBlock(Blocks.LANTERN);
    public static final Item f_42779_ = registerBlock(Blocks.SOUL_LANTERN);
    public static final Item f_42781_ = registerBlock(Blocks.CAMPFIRE);
    public static final Item f_42782_ = registerBlock(Blocks.SOUL_CAMPFIRE);
    public static final Item f_42000_ = registerBlock(new StandingAndWallBlockItem(Blocks.TORCH, Blocks.WALL_TORCH, new Item.Properties(), Direction.DOWN));
    public static final Item f_42053_ = registerBlock(new StandingAndWallBlockItem(Blocks.SOUL_TORCH, Blocks.SOUL_WALL_TORCH, new Item.Properties(), Direction.DOWN));
    public static final Item RAIL = registerBlock(Blocks.RAIL);
    public static final Item CHEST = registerBlock(Blocks.CHEST);
    public static final Item STICK = registerItem("stick", new Item(new Item.Properties()));
    public static final Item COAL = registerItem("coal", new Item(new Item.Properties()));
    public static final Item RAW_IRON = registerItem("raw_iron", new Item(new Item.Properties()));
    public static final Item IRON_INGOT = registerItem("iron_ingot", new Item(new Item.Properties()));
    public static final Item DIAMOND = registerItem("diamond", new Item(new Item.Properties()));
    public static final Item f_42516_ = registerItem("paper", new Item(new Item.Properties()));
    /**
     * Book and the two written-book kinds are plain items here, so they lack vanilla's enchanting,
     * editing and reading behaviour.
     */
    public static final Item f_42517_ = registerItem("book", new Item(new Item.Properties()));
    public static final Item f_42614_ = registerItem("writable_book", new Item(new Item.Properties().m_41487_(1)));
    public static final Item f_42615_ = registerItem("written_book", new Item(new Item.Properties().m_41487_(16)));
    public static final Item BUCKET = registerItem("bucket", new BucketItem(Fluids.EMPTY, new Item.Properties().m_41487_(16)));
    public static final Item f_42447_ = registerItem("water_bucket", new BucketItem(Fluids.WATER, new Item.Properties().craftRemainder(BUCKET).m_41487_(1)));
    public static final Item f_42448_ = registerItem("lava_bucket", new BucketItem(Fluids.LAVA, new Item.Properties().craftRemainder(BUCKET).m_41487_(1)));
    public static final Item WOODEN_AXE = registerItem("wooden_axe", new AxeItem(Tiers.WOOD, 6.0F, -3.2F, new Item.Properties()));
    public static final Item STONE_AXE = registerItem("stone_axe", new AxeItem(Tiers.STONE, 7.0F, -3.2F, new Item.Properties()));
    public static final Item IRON_AXE = registerItem("iron_axe", new AxeItem(Tiers.IRON, 6.0F, -3.1F, new Item.Properties()));
    public static final Item DIAMOND_AXE = registerItem("diamond_axe", new AxeItem(Tiers.DIAMOND, 5.0F, -3.0F, new Item.Properties()));
    public static final Item WOODEN_PICKAXE = registerItem("wooden_pickaxe", new PickaxeItem(Tiers.WOOD, 1, -2.8F, new Item.Properties()));
    public static final Item f_42427_ = registerItem("stone_pickaxe", new PickaxeItem(Tiers.STONE, 1, -2.8F, new Item.Properties()));
    public static final Item IRON_PICKAXE = registerItem("iron_pickaxe", new PickaxeItem(Tiers.IRON, 1, -2.8F, new Item.Properties()));
    public static final Item DIAMOND_PICKAXE = registerItem("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, 1, -2.8F, new Item.Properties()));
    public static final Item WOODEN_SHOVEL = registerItem("wooden_shovel", new ShovelItem(Tiers.WOOD, 1.5F, -3.0F, new Item.Properties()));
    public static final Item STONE_SHOVEL = registerItem("stone_shovel", new ShovelItem(Tiers.STONE, 1.5F, -3.0F, new Item.Properties()));
    public static final Item IRON_SHOVEL = registerItem("iron_shovel", new ShovelItem(Tiers.IRON, 1.5F, -3.0F, new Item.Properties()));
    public static final Item WOODEN_HOE = registerItem("wooden_hoe", new HoeItem(Tiers.WOOD, 0, -3.0F, new Item.Properties()));
    public static final Item STONE_HOE = registerItem("stone_hoe", new HoeItem(Tiers.STONE, -1, -2.0F, new Item.Properties()));
    public static final Item IRON_HOE = registerItem("iron_hoe", new HoeItem(Tiers.IRON, -2, -1.0F, new Item.Properties()));
    /**
     * A plain item, so it cannot be planted; vanilla's nether wart item places the nether wart
     * crop.
     */
    public static final Item NETHER_WART = registerItem("nether_wart", new Item(new Item.Properties()));
    public static final Item SUGAR = registerItem("sugar", new Item(new Item.Properties()));

    /** Host: makes sure every vanilla block, fluid, item, block-entity type and recipe type is registered. */
    public static void bootstrap() {
        // Reading one static field of each class runs that class's registrations; the array exists
        // only for those reads. Vanilla does this from its bootstrap class, not from Items.
        Object[] touched = {Blocks.f_50016_, Fluids.EMPTY, BlockEntityType.CHEST, RecipeType.CRAFTING};
    }

    private static Item registerBlock(Block block) {
        return registerBlock(new BlockItem(block, new Item.Properties()));
    }

    private static Item registerBlock(BlockItem item) {
        return Registry.register(BuiltInRegistries.f_257033_, BuiltInRegistries.BLOCK.m_7981_(item.m_40614_()), item);
    }

    private static Item registerItem(String name, Item item) {
        return Registry.register(BuiltInRegistries.f_257033_, new ResourceLocation("minecraft", name), item);
    }
}
