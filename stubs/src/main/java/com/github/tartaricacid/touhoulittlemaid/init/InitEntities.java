// Stand-in for TLM 1.20.1 init.InitEntities: the maid entity type and TLM's ride activities.
package com.github.tartaricacid.touhoulittlemaid.init;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class InitEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, "touhou_little_maid");

    public static final RegistryObject<EntityType<EntityMaid>> MAID = ENTITY_TYPES.register("maid",
            () -> EntityType.Builder.<EntityMaid>of(EntityMaid::new, MobCategory.CREATURE).sized(0.6F, 1.5F).build("maid"));

    public static final Activity RIDE_IDLE = new Activity("ride_idle");
    public static final Activity RIDE_WORK = new Activity("ride_work");
    public static final Activity RIDE_REST = new Activity("ride_rest");

    private InitEntities() {
    }
}
