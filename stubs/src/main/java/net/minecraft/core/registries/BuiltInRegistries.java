// Stand-in for Minecraft 1.20.1 net.minecraft.core.registries.BuiltInRegistries: the shared id <-> value registries.
package net.minecraft.core.registries;

import net.minecraft.core.DefaultedMappedRegistry;
import net.minecraft.core.DefaultedRegistry;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluid;

public final class BuiltInRegistries {
    /** The registry of registries, keyed by each registry's id (e.g. minecraft:item). */
    public static final Registry<Registry<?>> REGISTRY = new MappedRegistry<>(ResourceKey.createRegistryKey(new ResourceLocation("root")));

    /**
     * The registries start empty and are never frozen here; Minecraft fills each one with its
     * vanilla entries at bootstrap and then freezes it.
     */
    public static final DefaultedRegistry<Item> f_257033_ = add(new DefaultedMappedRegistry<>("air", Registries.f_256913_));
    public static final DefaultedRegistry<Block> BLOCK = add(new DefaultedMappedRegistry<>("air", Registries.f_256747_));
    public static final DefaultedRegistry<Fluid> FLUID = add(new DefaultedMappedRegistry<>("empty", Registries.FLUID));
    public static final DefaultedRegistry<EntityType<?>> ENTITY_TYPE = add(new DefaultedMappedRegistry<>("pig", Registries.ENTITY_TYPE));
    public static final DefaultedRegistry<Potion> POTION = add(new DefaultedMappedRegistry<>("empty", Registries.POTION));
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = add(new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE));
    public static final Registry<MenuType<?>> MENU = add(new MappedRegistry<>(Registries.MENU));
    public static final Registry<RecipeType<?>> RECIPE_TYPE = add(new MappedRegistry<>(Registries.RECIPE_TYPE));
    public static final Registry<RecipeSerializer<?>> RECIPE_SERIALIZER = add(new MappedRegistry<>(Registries.RECIPE_SERIALIZER));
    public static final Registry<SoundEvent> SOUND_EVENT = add(new MappedRegistry<>(Registries.SOUND_EVENT));
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = add(new MappedRegistry<>(Registries.PARTICLE_TYPE));
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = add(new MappedRegistry<>(Registries.CREATIVE_MODE_TAB));
    public static final Registry<Activity> ACTIVITY = add(new MappedRegistry<>(Registries.ACTIVITY));
    public static final Registry<MemoryModuleType<?>> MEMORY_MODULE_TYPE = add(new MappedRegistry<>(Registries.MEMORY_MODULE_TYPE));

    private BuiltInRegistries() {}

    private static <T, R extends Registry<T>> R add(R registry) {
        Registry.register(REGISTRY, registry.key().m_135782_(), registry);
        return registry;
    }
}
