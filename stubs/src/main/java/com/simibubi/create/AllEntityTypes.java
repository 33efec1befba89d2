// Stand-in for Create 6 AllEntityTypes: the seat and package entity types, registered under create:.
package com.simibubi.create;

import com.simibubi.create.content.contraptions.actors.seat.SeatEntity;
import com.simibubi.create.content.logistics.box.PackageEntity;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

public class AllEntityTypes {
    /**
     * Registered directly at class load, not through Registrate as in Create.
     */
    public static final EntityType<SeatEntity> SEAT = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            new ResourceLocation("create", "seat"),
            EntityType.Builder.<SeatEntity>of(SeatEntity::new, MobCategory.MISC).sized(0.25f, 0.35f).build("seat"));
    public static final EntityType<PackageEntity> PACKAGE = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            new ResourceLocation("create", "package"),
            EntityType.Builder.<PackageEntity>of(PackageEntity::new, MobCategory.MISC).sized(1f, 1f).build("package"));

    public static void register() {
    }
}
