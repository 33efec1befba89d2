// Stand-in for Forge 47 FML's mod loading (net.minecraftforge.fml.ModLoader): constructs @Mod classes, wires their buses, runs the load phases.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.ClassScanner;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.RegisterEvent;

public final class ModLoader {
    /** Host-internal: one loaded mod, its bus and the subscriber classes registered for it ("MOD|FORGE class"). */
    public record LoadedMod(String modId, Class<?> modClass, Object instance, IEventBus modBus, List<String> subscribers) {
    }

    private static final List<LoadedMod> MODS = new ArrayList<>();
    private static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    private static final Map<ResourceLocation, List<ItemStack>> TAB_CONTENTS = new LinkedHashMap<>();
    private static Dist loadedDist;

    private ModLoader() {
    }

    /** Loads every @Mod on the classpath once per JVM; a second call with the same dist does nothing. */
    public static synchronized void loadMods(Dist dist, Path configDir) {
        if (loadedDist != null) {
            if (loadedDist != dist) {
                throw new IllegalStateException("Mods already loaded for " + loadedDist + ", cannot reload for " + dist);
            }
            return;
        }
        loadedDist = dist;
        FMLEnvironment.dist = dist;
        Set<String> disabled = Arrays.stream(System.getProperty("host.disabledMods", "").split(","))
                .map(String::trim).filter(s -> !s.isEmpty()).collect(Collectors.toSet());

        List<Class<?>> modClasses = orderByModsToml(ClassScanner.findAnnotated(Mod.class));
        List<Class<?>> subscriberClasses = ClassScanner.findAnnotated(Mod.EventBusSubscriber.class);

        for (Class<?> modClass : modClasses) {
            String modId = modClass.getAnnotation(Mod.class).value();
            if (disabled.contains(modId)) {
                continue;
            }
            constructMod(modId, modClass, subscriberClasses, dist);
        }
        ModLoadingContext.get().setActiveMod("minecraft", null);

        // Registry phase: blocks, fluids and items first, then every other registry.
        List<Registry<?>> registries = new ArrayList<>();
        registries.add(BuiltInRegistries.BLOCK);
        registries.add(BuiltInRegistries.FLUID);
        registries.add(BuiltInRegistries.f_257033_);
        for (Registry<?> r : BuiltInRegistries.REGISTRY) {
            if (!registries.contains(r)) {
                registries.add(r);
            }
        }
        for (Registry<?> r : registries) {
            postToModBuses(new RegisterEvent(r.key(), r));
        }

        loadConfigs(configDir, dist);
        postToModBuses(new FMLCommonSetupEvent());
        if (dist == Dist.CLIENT) {
            postToModBuses(new FMLClientSetupEvent());
            List<KeyMapping> keys = new ArrayList<>();
            postToModBuses(new RegisterKeyMappingsEvent(keys));
            KEY_MAPPINGS.addAll(keys);
        }
        // Tab contents are collected once here, on either dist, unlike Forge, which posts this
        // event each time the creative tabs are rebuilt.
        buildCreativeTabs();
    }

    /** Orders the mods as the ordering (AFTER / BEFORE) of the [[dependencies.<modid>]] in each META-INF/mods.toml asks; a mod with none keeps its place. */
    private static List<Class<?>> orderByModsToml(List<Class<?>> found) {
        Map<String, Class<?>> byId = new LinkedHashMap<>();
        found.forEach(c -> byId.put(c.getAnnotation(Mod.class).value(), c));
        Map<String, Set<String>> loadFirst = new HashMap<>();
        // Only modId and ordering are read, and mandatory and versionRange are ignored, so a
        // missing or mismatched dependency never stops loading here as it does in Forge.
        for (String[] dep : readDependencies()) {
            if (dep[2].equals("AFTER")) {
                loadFirst.computeIfAbsent(dep[0], k -> new HashSet<>()).add(dep[1]);
            } else if (dep[2].equals("BEFORE")) {
                loadFirst.computeIfAbsent(dep[1], k -> new HashSet<>()).add(dep[0]);
            }
        }
        List<String> left = new ArrayList<>(byId.keySet());
        List<Class<?>> ordered = new ArrayList<>();
        while (!left.isEmpty()) {
            String next = left.stream().filter(id -> Collections.disjoint(loadFirst.getOrDefault(id, Set.of()), left))
                    .findFirst().orElse(left.get(0));
            left.remove(next);
            ordered.add(byId.get(next));
        }
        return ordered;
    }

    /** Each [[dependencies.<modid>]] of the META-INF/mods.toml files on the classpath: {modid, its modId, ordering}. */
    private static List<String[]> readDependencies() {
        List<String[]> deps = new ArrayList<>();
        try {
            Enumeration<URL> files = ModLoader.class.getClassLoader().getResources("META-INF/mods.toml");
            while (files.hasMoreElements()) {
                String[] dep = null;
                try (InputStream in = files.nextElement().openStream()) {
                    for (String raw : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
                        String line = stripComment(raw).trim();
                        int eq = line.indexOf('=');
                        if (line.startsWith("[")) {
                            dep = line.startsWith("[[dependencies.")
                                    ? new String[]{line.substring(15, line.length() - 2).trim(), "", "NONE"} : null;
                            if (dep != null) {
                                deps.add(dep);
                            }
                        } else if (dep != null && eq > 0) {
                            String key = line.substring(0, eq).trim();
                            String value = unquote(line.substring(eq + 1).trim());
                            if (key.equals("modId")) {
                                dep[1] = value;
                            } else if (key.equals("ordering")) {
                                dep[2] = value;
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            System.err.println("[ModLoader] cannot read a mods.toml: " + e);
        }
        return deps;
    }

    private static void constructMod(String modId, Class<?> modClass, List<Class<?>> subscriberClasses, Dist dist) {
        EventBus modBus = new EventBus("mod:" + modId);
        ModList.get().addMod(modId);
        ModLoadingContext.get().setActiveMod(modId, modBus);
        Object instance;
        try {
            Class.forName(modClass.getName(), true, modClass.getClassLoader());
            instance = newInstance(modClass);
        } catch (ReflectiveOperationException e) {
            Throwable cause = e instanceof InvocationTargetException ite ? ite.getCause() : e;
            throw new IllegalStateException("Failed to construct mod " + modId + " (" + modClass.getName() + ")", cause);
        }
        String modPackage = modClass.getPackageName();
        List<String> subscribers = new ArrayList<>();
        for (Class<?> sub : subscriberClasses) {
            Mod.EventBusSubscriber ann = sub.getAnnotation(Mod.EventBusSubscriber.class);
            // With no modid, a class belongs to this mod by package name alone, where Forge goes
            // by the mod file that holds the class.
            boolean mine = ann.modid().isEmpty()
                    ? sub.getName().startsWith(modPackage + ".") || sub.getPackageName().equals(modPackage)
                    : ann.modid().equals(modId);
            if (!mine || !Arrays.asList(ann.value()).contains(dist)) {
                continue;
            }
            IEventBus bus = ann.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
            bus.register(sub);
            subscribers.add(ann.bus() + " " + sub.getName());
        }
        MODS.add(new LoadedMod(modId, modClass, instance, modBus, List.copyOf(subscribers)));
    }

    private static Object newInstance(Class<?> modClass) throws ReflectiveOperationException {
        for (Constructor<?> c : modClass.getDeclaredConstructors()) {
            Class<?>[] params = c.getParameterTypes();
            if (params.length == 1 && params[0] == FMLJavaModLoadingContext.class) {
                c.setAccessible(true);
                return c.newInstance(FMLJavaModLoadingContext.get());
            }
        }
        Constructor<?> c = modClass.getDeclaredConstructor();
        c.setAccessible(true);
        return c.newInstance();
    }

    private static void postToModBuses(Event event) {
        for (LoadedMod mod : MODS) {
            ModLoadingContext.get().setActiveMod(mod.modId(), mod.modBus());
            try {
                mod.modBus().post(event);
            } finally {
                ModLoadingContext.get().setActiveMod("minecraft", null);
            }
        }
    }

    private static void loadConfigs(Path configDir, Dist dist) {
        for (ModConfig config : ModLoadingContext.getConfigs()) {
            // Server configs are read here from configDir along with the rest, unlike Forge, which
            // loads them per world when a server starts.
            if (config.getType() == ModConfig.Type.CLIENT && dist != Dist.CLIENT) {
                continue;
            }
            Path file = configDir == null ? null : configDir.resolve(config.getFileName());
            Map<String, String> values = Map.of();
            // A missing file leaves the spec's defaults and nothing is written out, whereas Forge
            // creates the file with default values.
            if (file != null && Files.isRegularFile(file)) {
                try {
                    values = readToml(Files.readAllLines(file, StandardCharsets.UTF_8));
                } catch (IOException e) {
                    System.err.println("[ModLoader] cannot read " + file + ": " + e);
                }
            }
            config.getSpec().loadValues(values);
        }
    }

    /** Host-internal: a small TOML reader: [section.sub] headers and key = value lines, by dotted path. */
    public static Map<String, String> readToml(List<String> lines) {
        Map<String, String> out = new LinkedHashMap<>();
        String section = "";
        for (String raw : lines) {
            String line = stripComment(raw).trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                section = line.substring(1, line.length() - 1).trim();
                continue;
            }
            int eq = line.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = unquote(line.substring(0, eq).trim());
            // Values stay as raw text with their quotes kept, and only one-line pairs are read, so
            // a multi-line array, which TOML allows, is cut at the line end.
            String value = line.substring(eq + 1).trim();
            out.put(section.isEmpty() ? key : section + "." + key, value);
        }
        return out;
    }

    private static String stripComment(String line) {
        boolean inString = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"') {
                inString = !inString;
            } else if (c == '#' && !inString) {
                return line.substring(0, i);
            }
        }
        return line;
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static void buildCreativeTabs() {
        for (Map.Entry<ResourceKey<CreativeModeTab>, CreativeModeTab> e : BuiltInRegistries.CREATIVE_MODE_TAB.entrySet()) {
            List<ItemStack> entries = new ArrayList<>();
            postToModBuses(new BuildCreativeModeTabContentsEvent(e.getValue(), e.getKey(), entries));
            TAB_CONTENTS.put(e.getKey().m_135782_(), List.copyOf(entries));
        }
    }

    /** Host-internal: the mods loaded, in load order. */
    public static synchronized List<LoadedMod> getLoadedMods() {
        return List.copyOf(MODS);
    }

    /** Host-internal: the key mappings registered through RegisterKeyMappingsEvent. */
    public static synchronized List<KeyMapping> getKeyMappings() {
        return List.copyOf(KEY_MAPPINGS);
    }

    /** Host-internal: what each creative tab (by id) was given through BuildCreativeModeTabContentsEvent. */
    public static synchronized Map<ResourceLocation, List<ItemStack>> getCreativeTabContents() {
        return new LinkedHashMap<>(TAB_CONTENTS);
    }

    /** Host-internal: the registered configs with their current values. */
    public static List<ModConfig> getConfigs() {
        return ModLoadingContext.getConfigs();
    }
}
