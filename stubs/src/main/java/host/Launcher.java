// Stand-in launcher: does the host's part (Forge, TLM, Minecraft) for the mods on the classpath, runs an integrated server and client with one player, and prints what was registered.
package host;

import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.client.animation.HardcodedAnimationManger;
import com.github.tartaricacid.touhoulittlemaid.entity.ai.brain.ExtraMaidBrainManager;
import com.github.tartaricacid.touhoulittlemaid.entity.data.TaskDataRegister;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class Launcher {
    public final MinecraftServer server;
    public final Minecraft client;
    public final ServerPlayer player;

    private Launcher(MinecraftServer server, Minecraft client, ServerPlayer player) {
        this.server = server;
        this.client = client;
        this.player = player;
    }

    /** Loads the mods (once per JVM, config from runDir/config), opens the world in runDir/world and logs one player in (the last client leaves). */
    public static Launcher start(Path runDir) {
        Items.bootstrap();
        ModLoader.loadMods(Dist.CLIENT, runDir.resolve("config"));
        Minecraft previous = Minecraft.m_91087_();
        if (previous != null) {
            // The last world's client leaves first and its server stops, as quitting a world does.
            if (previous.f_91074_ != null) previous.logout();
            previous.getSingleplayerServer().stop();
        }
        MinecraftServer server = new MinecraftServer(runDir.resolve("world"));
        Minecraft client = new Minecraft(server);
        ServerPlayer player = client.join(server, "Dev");
        return new Launcher(server, client, player);
    }

    /** Ticks the server, then the client, this many times. */
    public void tick(int times) {
        // The two tick in lockstep on the caller's thread, so every server tick is done before the
        // client tick that follows it. In Minecraft, the integrated server runs on its own thread
        // and ticks apart from the client.
        for (int i = 0; i < times; i++) {
            server.tick();
            client.tick();
        }
    }

    public static void main(String[] args) {
        Launcher host = start(Path.of(""));
        host.tick(20);
        host.server.saveAll();
        printRegistrations();
    }

    private static void printRegistrations() {
        for (ModLoader.LoadedMod mod : ModLoader.getLoadedMods()) {
            System.out.println("mod " + mod.modId() + " " + mod.subscribers());
        }
        printIds("item", BuiltInRegistries.f_257033_);
        for (ResourceLocation id : BuiltInRegistries.MENU.keySet()) {
            System.out.println("menu " + id + (MenuScreens.hasScreen(BuiltInRegistries.MENU.m_7745_(id)) ? " with its screen" : " without a screen"));
        }
        for (Map.Entry<ResourceLocation, List<ItemStack>> tab : ModLoader.getCreativeTabContents().entrySet()) {
            for (ItemStack stack : tab.getValue()) {
                System.out.println("creative tab " + tab.getKey() + ": " + BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()));
            }
        }
        for (SimpleChannel channel : NetworkRegistry.getChannels()) {
            for (String message : channel.describeMessages()) {
                System.out.println("message " + channel.getName() + " " + message);
            }
        }
        for (KeyMapping key : ModLoader.getKeyMappings()) {
            System.out.println("key " + key.getName() + " " + key.getKey() + " in " + key.getCategory());
        }
        for (IMaidTask task : TaskManager.getTaskIndex()) {
            System.out.println("task " + task.getUid());
        }
        ExtraMaidBrainManager.getExtraBrains().forEach(b -> System.out.println("extra brain " + b.getClass().getName()));
        TaskDataRegister.getKeys().keySet().forEach(k -> System.out.println("task data " + k));
        HardcodedAnimationManger.get().getMaidAnimations().forEach(a -> System.out.println("animation " + a.getClass().getName()));
        TouhouLittleMaid.getMaidRenderer().layers().forEach(l -> System.out.println("maid layer " + l.getClass().getName()));
        TouhouLittleMaid.getGeckoMaidRenderer().getGeoLayers().forEach(l -> System.out.println("gecko maid layer " + l.getClass().getName()));
        for (ModConfig config : ModLoader.getConfigs()) {
            if (config.getSpec() instanceof ForgeConfigSpec spec) {
                spec.currentValues().forEach((k, v) -> System.out.println("config " + config.getModId() + " " + k + " = " + v));
            }
        }
    }

    private static void printIds(String kind, Registry<?> registry) {
        for (ResourceLocation id : registry.keySet()) {
            if (!id.m_135827_().equals("minecraft")) {
                System.out.println(kind + " " + id);
            }
        }
    }
}
