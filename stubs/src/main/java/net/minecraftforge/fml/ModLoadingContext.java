// Stand-in for Forge 47 net.minecraftforge.fml.ModLoadingContext: the mod being constructed; collects its configs.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.IConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private String activeModId = "minecraft";
    private IEventBus activeModBus;

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public String getActiveNamespace() {
        return activeModId;
    }

    /** Host-internal: the mod event bus of the mod being loaded (null outside mod construction). */
    public IEventBus getActiveModBus() {
        return activeModBus;
    }

    /** Host-internal: ModLoader switches the active mod before constructing it. */
    public void setActiveMod(String modId, IEventBus modBus) {
        this.activeModId = modId;
        this.activeModBus = modBus;
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec) {
        addConfig(new ModConfig(type, spec, activeModId));
    }

    public void registerConfig(ModConfig.Type type, IConfigSpec<?> spec, String fileName) {
        addConfig(new ModConfig(type, spec, activeModId, fileName));
    }

    private static void addConfig(ModConfig config) {
        synchronized (CONFIGS) {
            CONFIGS.add(config);
        }
    }

    /** Host-internal: every config registered so far, in registration order. */
    public static List<ModConfig> getConfigs() {
        synchronized (CONFIGS) {
            return List.copyOf(CONFIGS);
        }
    }
}
