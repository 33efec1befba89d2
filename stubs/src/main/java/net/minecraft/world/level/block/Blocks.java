// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.Blocks: the vanilla blocks the mod and its jobs use, registered as "minecraft:<name>".
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(Properties.of().noCollission().noLootTable().air().replaceable()));
    /**
     * From here on, every block except the leaves, saplings, torches, rail, chest and liquids is a
     * plain Block, unlike Minecraft: logs have no axis, sand and gravel never fall, and breaking
     * ores, stone or grass gives at most the block's own item rather than Minecraft's loot.
     */
    public static final Block STONE = register("stone", new Block(Properties.of().strength(1.5F, 6.0F)));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Properties.of().strength(2.0F, 6.0F)));
    public static final Block BEDROCK = register("bedrock", new Block(Properties.of().strength(-1.0F, 3600000.0F).noLootTable()));
    public static final Block DIRT = register("dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block COARSE_DIRT = register("coarse_dirt", new Block(Properties.of().strength(0.5F)));
    public static final Block PODZOL = register("podzol", new Block(Properties.of().strength(0.5F)));
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Properties.of().strength(0.6F)));
    public static final Block FARMLAND = register("farmland", new Block(Properties.of().strength(0.6F)));
    public static final Block DIRT_PATH = register("dirt_path", new Block(Properties.of().strength(0.65F)));
    public static final Block SAND = register("sand", new Block(Properties.of().strength(0.5F)));
    public static final Block GRAVEL = register("gravel", new Block(Properties.of().strength(0.6F)));
    public static final Block OAK_LOG = register("oak_log", new Block(Properties.of().strength(2.0F)));
    public static final Block BIRCH_LOG = register("birch_log", new Block(Properties.of().strength(2.0F)));
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(Properties.of().strength(2.0F)));
    public static final Block STRIPPED_OAK_LOG = register("stripped_oak_log", new Block(Properties.of().strength(2.0F)));
    public static final Block STRIPPED_BIRCH_LOG = register("stripped_birch_log", new Block(Properties.of().strength(2.0F)));
    public static final Block STRIPPED_SPRUCE_LOG = register("stripped_spruce_log", new Block(Properties.of().strength(2.0F)));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Properties.of().strength(2.0F, 3.0F)));
    public static final Block BIRCH_PLANKS = register("birch_planks", new Block(Properties.of().strength(2.0F, 3.0F)));
    public static final Block SPRUCE_PLANKS = register("spruce_planks", new Block(Properties.of().strength(2.0F, 3.0F)));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock(Properties.of().strength(0.2F).noOcclusion()));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock(Properties.of().noCollission().instabreak()));
    public static final Block BIRCH_SAPLING = register("birch_sapling", new SaplingBlock(Properties.of().noCollission().instabreak()));
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new SaplingBlock(Properties.of().noCollission().instabreak()));
    public static final Block OAK_FENCE = register("oak_fence", new Block(Properties.of().strength(2.0F, 3.0F).noOcclusion().forceSolidOn()));
    public static final Block COAL_ORE = register("coal_ore", new Block(Properties.of().strength(3.0F, 3.0F)));
    public static final Block IRON_ORE = register("iron_ore", new Block(Properties.of().strength(3.0F, 3.0F)));
    public static final Block GOLD_ORE = register("gold_ore", new Block(Properties.of().strength(3.0F, 3.0F)));
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Properties.of().strength(3.0F, 3.0F)));
    public static final Block TORCH = register("torch", new TorchBlock(Properties.of().noCollission().instabreak()));
    public static final Block WALL_TORCH = register("wall_torch", new WallTorchBlock(Properties.of().noCollission().instabreak()));
    public static final Block SOUL_TORCH = register("soul_torch", new TorchBlock(Properties.of().noCollission().instabreak()));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new WallTorchBlock(Properties.of().noCollission().instabreak()));
    public static final Block LANTERN = register("lantern", new Block(Properties.of().strength(3.5F).noOcclusion().forceSolidOff()));
    public static final Block SOUL_LANTERN = register("soul_lantern", new Block(Properties.of().strength(3.5F).noOcclusion().forceSolidOff()));
    public static final Block CAMPFIRE = register("campfire", new Block(Properties.of().strength(2.0F).noOcclusion()));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(Properties.of().strength(2.0F).noOcclusion()));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(Properties.of().strength(0.5F)));
    public static final Block SOUL_SAND = register("soul_sand", new Block(Properties.of().strength(0.5F)));
    public static final Block RAIL = register("rail", new RailBlock(Properties.of().noCollission().strength(0.7F)));
    public static final Block CHEST = register("chest", new ChestBlock(Properties.of().strength(2.5F)));
    /**
     * Minecraft's snow is a layered block with collision; here it is a plain Block with neither.
     */
    public static final Block f_50125_ = register("snow", new Block(Properties.of().strength(0.1F).replaceable().noCollission().forceSolidOff()));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Properties.of().noCollission().strength(100.0F).replaceable().liquid().noLootTable()));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Properties.of().noCollission().strength(100.0F).replaceable().liquid().noLootTable()));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, new ResourceLocation("minecraft", name), block);
    }
}
