// Stand-in for Forge 47 net.minecraftforge.registries.RegisterEvent: the registry phase, fired once per registry on mod buses.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

/**
 * Has only the supplier overload of register; Forge's event also offers a helper-based register
 * and getters for the Forge and vanilla registries.
 */
public class RegisterEvent extends Event implements IModBusEvent {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final Registry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey, Registry<?> registry) {
        this.registryKey = registryKey;
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    @SuppressWarnings("unchecked")
    public <T> void register(ResourceKey<? extends Registry<T>> key, ResourceLocation name, Supplier<T> valueSupplier) {
        if (!key.equals(registryKey) && !key.m_135782_().equals(registryKey.m_135782_())) {
            return;
        }
        Registry<T> target = (Registry<T>) registry;
        if (target.m_7804_(name)) {
            throw new IllegalStateException("Duplicate registration " + name + " in " + registryKey.m_135782_());
        }
        Registry.register(target, name, valueSupplier.get());
    }
}
