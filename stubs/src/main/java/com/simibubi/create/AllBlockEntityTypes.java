// Stand-in for Create 6 AllBlockEntityTypes: the depot, belt and basin block entity types, registered under create:.
package com.simibubi.create;

import com.simibubi.create.content.kinetics.belt.BeltBlockEntity;
import com.simibubi.create.content.logistics.depot.DepotBlockEntity;
import com.simibubi.create.content.processing.basin.BasinBlockEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class AllBlockEntityTypes {
    public static final BlockEntityType<DepotBlockEntity> DEPOT = register("depot",
            BlockEntityType.Builder.of(DepotBlockEntity::new, AllBlocks.DEPOT.get()));
    public static final BlockEntityType<BeltBlockEntity> BELT = register("belt",
            BlockEntityType.Builder.of(BeltBlockEntity::new, AllBlocks.BELT.get()));
    public static final BlockEntityType<BasinBlockEntity> BASIN = register("basin",
            BlockEntityType.Builder.of(BasinBlockEntity::new, AllBlocks.BASIN.get()));

    private static <T extends net.minecraft.world.level.block.entity.BlockEntity> BlockEntityType<T> register(String name,
            BlockEntityType.Builder<T> builder) {
        // Registers straight into the built-in registry when the class loads, whereas Create hands
        // its types to Registrate, which registers them during Forge's registry event.
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, new ResourceLocation("create", name), builder.build(null));
    }

    public static void register() {
    }
}
