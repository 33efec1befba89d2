// Stand-in for Create 6 AllBlocks: the Create blocks the mod names, registered with their block items under create:.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.seat.SeatBlock;
import com.simibubi.create.content.kinetics.belt.BeltBlock;
import com.simibubi.create.content.logistics.depot.DepotBlock;
import com.simibubi.create.content.processing.basin.BasinBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.tterrag.registrate.util.entry.BlockEntry;
import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public class AllBlocks {
    public static final BlockEntry<DepotBlock> DEPOT = register("depot", DepotBlock::new);
    public static final BlockEntry<BeltBlock> BELT = register("belt", BeltBlock::new);
    public static final BlockEntry<BasinBlock> BASIN = register("basin", BasinBlock::new);
    public static final BlockEntry<BlazeBurnerBlock> BLAZE_BURNER = register("blaze_burner", BlazeBurnerBlock::new);
    /** Create registers one seat per dye colour; the white one stands for them all here. */
    public static final BlockEntry<SeatBlock> SEAT = register("white_seat", SeatBlock::new);
    /**
     * These five are plain Blocks with no behaviour of their own, while Create gives each its own
     * block class.
     */
    public static final BlockEntry<Block> CHUTE = register("chute", Block::new);
    public static final BlockEntry<Block> PACKAGER = register("packager", Block::new);
    public static final BlockEntry<Block> REPACKAGER = register("repackager", Block::new);
    public static final BlockEntry<Block> MECHANICAL_SAW = register("mechanical_saw", Block::new);
    public static final BlockEntry<Block> MECHANICAL_DRILL = register("mechanical_drill", Block::new);

    private static <T extends Block> BlockEntry<T> register(String name, Function<BlockBehaviour.Properties, T> factory) {
        ResourceLocation id = new ResourceLocation("create", name);
        // Every block gets the same plain properties with strength 1.5, while Create gives each
        // block its own properties and registers it through Registrate.
        T block = Registry.register(BuiltInRegistries.BLOCK, id, factory.apply(BlockBehaviour.Properties.of().strength(1.5f)));
        Item item = Registry.register(BuiltInRegistries.f_257033_, id, new BlockItem(block, new Item.Properties()));
        return new BlockEntry<>(block, item);
    }

    public static void register() {
    }
}
