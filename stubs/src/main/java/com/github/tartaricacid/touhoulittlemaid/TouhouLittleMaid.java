// Stand-in for TLM 1.20.1 TouhouLittleMaid: the @Mod class; finds @LittleMaidExtension classes and calls their hooks.
package com.github.tartaricacid.touhoulittlemaid;

import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.client.animation.HardcodedAnimationManger;
import com.github.tartaricacid.touhoulittlemaid.client.renderer.entity.EntityMaidRenderer;
import com.github.tartaricacid.touhoulittlemaid.client.renderer.entity.GeckoEntityMaidRenderer;
import com.github.tartaricacid.touhoulittlemaid.config.subconfig.MaidConfig;
import com.github.tartaricacid.touhoulittlemaid.entity.ai.brain.ExtraMaidBrainManager;
import com.github.tartaricacid.touhoulittlemaid.entity.data.TaskDataRegister;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.github.tartaricacid.touhoulittlemaid.init.InitCreativeTabs;
import com.github.tartaricacid.touhoulittlemaid.init.InitEntities;
import com.mojang.logging.LogUtils;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.world.entity.Mob;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.ClassScanner;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

@Mod(TouhouLittleMaid.MOD_ID)
public final class TouhouLittleMaid {
    public static final String MOD_ID = "touhou_little_maid";
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final List<ILittleMaid> EXTENSIONS = new ArrayList<>();
    @Nullable
    private static EntityMaidRenderer maidRenderer;
    @Nullable
    private static GeckoEntityMaidRenderer<Mob> geckoMaidRenderer;

    public TouhouLittleMaid() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        MaidConfig.init(builder);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, builder.build());
        InitEntities.ENTITY_TYPES.register(modBus);
        InitCreativeTabs.TABS.register(modBus);
        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, this::commonSetup);
        modBus.addListener(EventPriority.NORMAL, false, FMLClientSetupEvent.class, this::clientSetup);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        EXTENSIONS.clear();
        EXTENSIONS.addAll(findExtensions());
        TaskManager taskManager = TaskManager.forExtensions();
        ExtraMaidBrainManager brainManager = new ExtraMaidBrainManager();
        TaskDataRegister dataRegister = new TaskDataRegister();
        for (ILittleMaid extension : EXTENSIONS) {
            extension.addMaidTask(taskManager);
        }
        for (ILittleMaid extension : EXTENSIONS) {
            extension.addExtraMaidBrain(brainManager);
        }
        for (ILittleMaid extension : EXTENSIONS) {
            extension.registerTaskData(dataRegister);
        }
        LOGGER.info("TLM: {} extension(s), {} task(s), {} extra brain(s), {} task data key(s)", EXTENSIONS.size(),
                TaskManager.getTaskIndex().size(), ExtraMaidBrainManager.getExtraBrains().size(), TaskDataRegister.getKeys().size());
    }

    private void clientSetup(FMLClientSetupEvent event) {
        HardcodedAnimationManger animations = HardcodedAnimationManger.get();
        for (ILittleMaid extension : EXTENSIONS) {
            extension.addHardcodeAnimation(animations);
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // With no client, a context is built from a new ItemRenderer and Font so that both
        // renderers exist anyway; TLM registers its maid renderers through Forge's renderer
        // registration event instead.
        EntityRendererProvider.Context context = minecraft != null
                ? new EntityRendererProvider.Context(minecraft.m_91291_(), minecraft.font)
                : new EntityRendererProvider.Context(new ItemRenderer(), new Font());
        maidRenderer = new EntityMaidRenderer(context);
        geckoMaidRenderer = new GeckoEntityMaidRenderer<>(context);
        for (ILittleMaid extension : EXTENSIONS) {
            extension.addAdditionMaidLayer(maidRenderer, context);
            extension.addAdditionGeckoMaidLayer(geckoMaidRenderer, context);
        }
    }

    /** @LittleMaidExtension classes of the loaded mods (the mod whose @Mod class's package holds them), in mod load order. */
    private static List<ILittleMaid> findExtensions() {
        List<Class<?>> classes = new ArrayList<>();
        // Only classes under the package of a loaded mod's @Mod class are found here, while TLM
        // itself collects every class with this annotation from the mods' scan data.
        for (ModLoader.LoadedMod mod : ModLoader.getLoadedMods()) {
            String modPackage = mod.modClass().getPackageName() + ".";
            ClassScanner.findAnnotated(LittleMaidExtension.class).stream()
                    .filter(c -> c.getName().startsWith(modPackage)).forEach(classes::add);
        }
        List<ILittleMaid> found = new ArrayList<>();
        for (Class<?> cls : classes) {
            if (!ILittleMaid.class.isAssignableFrom(cls)) {
                LOGGER.warn("TLM: {} is annotated @LittleMaidExtension but is not an ILittleMaid", cls.getName());
                continue;
            }
            try {
                found.add((ILittleMaid) cls.getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                LOGGER.error("TLM: cannot instantiate extension {}", cls.getName(), e);
            }
        }
        return found;
    }

    /** Host: the bedrock maid renderer built at client setup (null before). */
    @Nullable
    public static EntityMaidRenderer getMaidRenderer() {
        return maidRenderer;
    }

    /** Host: the Gecko maid renderer built at client setup (null before). */
    @Nullable
    public static GeckoEntityMaidRenderer<Mob> getGeckoMaidRenderer() {
        return geckoMaidRenderer;
    }
}
