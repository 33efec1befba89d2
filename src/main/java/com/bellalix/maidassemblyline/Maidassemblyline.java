/*
 * Sets up the mod at load time by declaring all of its items and menu types as deferred registry
 * entries. The constructor then attaches those registers, two event listeners, the network setup
 * and the common config to Forge's loading process. Items are built lazily by their registered
 * suppliers, and each menu entry returns the static TYPE instance its container class already
 * holds. When creative tabs are built, the items are added to the main tab of the Touhou Little
 * Maid mod rather than to a tab of this mod. The common setup listener only writes a log line.
 */
package com.bellalix.maidassemblyline;

import com.bellalix.maidassemblyline.handmade.bellows.BellowsConfigContainer;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionConfigContainer;
import com.bellalix.maidassemblyline.handmade.mortar.CrusherMortarConfigContainer;
import com.bellalix.maidassemblyline.handmade.mortar.MortarConfigContainer;
import com.bellalix.maidassemblyline.handmade.press.PressHammerConfigContainer;
import com.bellalix.maidassemblyline.handmade.saw.SawConfigContainer;
import com.bellalix.maidassemblyline.handmade.stirring.StirringConfigContainer;
import com.bellalix.maidassemblyline.inventory.AssemblyTaskConfigContainer;
import com.bellalix.maidassemblyline.inventory.AssemblyToolContainer;
import com.bellalix.maidassemblyline.inventory.DocumentCaseContainer;
import com.bellalix.maidassemblyline.inventory.HaulConfigContainer;
import com.bellalix.maidassemblyline.inventory.LumberConfigContainer;
import com.bellalix.maidassemblyline.inventory.MaidDossierContainer;
import com.bellalix.maidassemblyline.inventory.MiningConfigContainer;
import com.bellalix.maidassemblyline.inventory.PackConfigContainer;
import com.bellalix.maidassemblyline.inventory.RepackConfigContainer;
import com.bellalix.maidassemblyline.inventory.SingleBlockConfigContainer;
import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.item.ItemAssemblyUnbinder;
import com.bellalix.maidassemblyline.item.ItemDocumentCase;
import com.bellalix.maidassemblyline.item.ItemHaulTool;
import com.bellalix.maidassemblyline.item.ItemMaidDossier;
import com.bellalix.maidassemblyline.item.ItemStationStore;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.station.StationKind;
import com.github.tartaricacid.touhoulittlemaid.init.InitCreativeTabs;
import com.mojang.logging.LogUtils;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

/**
 * Forge creates one instance of this class while loading mods, so all of the registration work
 * below is started from the constructor.
 */
@Mod(Maidassemblyline.MODID)
public class Maidassemblyline {

    /**
     * This is the namespace for every registry name below, so "assembly_tool" becomes
     * maidassemblyline:assembly_tool. Forge matches it against the mod id declared in the mod's
     * metadata, and saved worlds refer to items and menus by these full names.
     */
    public static final String MODID = "maidassemblyline";
    /**
     * 一切皆寄存：物品与菜单。
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MODID);
    /**
     * Items and menu types are separate registries, so the names "assembly_tool", "maid_dossier"
     * and "document_case" can be used in both without clashing.
     */
    public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister.create(ForgeRegistries.MENU_TYPES, MODID);

    /**
     * Only commonSetup uses this logger.
     */
    private static final Logger LOGGER = LogUtils.getLogger();

    // 线架工具与工位绑定物品。
    public static final RegistryObject<Item> ASSEMBLY_TOOL = ITEMS.register("assembly_tool", ItemAssemblyTool::new);
    public static final RegistryObject<Item> ASSEMBLY_UNBINDER = ITEMS.register("assembly_unbinder", ItemAssemblyUnbinder::new);
    public static final RegistryObject<Item> HAUL_TOOL = ITEMS.register("haul_tool", ItemHaulTool::new);
    /**
     * STATION_STORE, SUPPLY_STORE, STANDBY_BINDER and STORE_BINDER all use the same item class and
     * differ only in the StationKind passed in. A lambda is needed here because a constructor
     * reference cannot supply that argument.
     */
    public static final RegistryObject<Item> STATION_STORE = ITEMS.register("station_store", () -> new ItemStationStore(StationKind.WORKSTATION));
    public static final RegistryObject<Item> SUPPLY_STORE = ITEMS.register("supply_store", () -> new ItemStationStore(StationKind.SITE));
    public static final RegistryObject<Item> STANDBY_BINDER = ITEMS.register("standby_binder", () -> new ItemStationStore(StationKind.STANDBY));
    /**
     * This entry is built with the same SITE kind as SUPPLY_STORE, so the two items differ only in
     * registry name.
     */
    public static final RegistryObject<Item> STORE_BINDER = ITEMS.register("store_binder", () -> new ItemStationStore(StationKind.SITE));
    public static final RegistryObject<Item> MAID_DOSSIER = ITEMS.register("maid_dossier", ItemMaidDossier::new);
    public static final RegistryObject<Item> DOCUMENT_CASE = ITEMS.register("document_case", ItemDocumentCase::new);

    // 配置菜单。
    public static final RegistryObject<MenuType<AssemblyTaskConfigContainer>> ASSEMBLY_TASK_CONFIG =
            MENU_TYPES.register("assembly_task_config", () -> AssemblyTaskConfigContainer.TYPE);
    /**
     * Each supplier returns the container's static TYPE field, so the registered entry and TYPE
     * are the same object. The supplier runs during Forge's registry event, and reading TYPE then
     * triggers the container class's static initialisation if it has not already happened.
     */
    public static final RegistryObject<MenuType<AssemblyToolContainer>> ASSEMBLY_TOOL_MENU =
            MENU_TYPES.register("assembly_tool", () -> AssemblyToolContainer.TYPE);

    public static final RegistryObject<MenuType<HaulConfigContainer>> HAUL_TASK_CONFIG =
            MENU_TYPES.register("haul_task_config", () -> HaulConfigContainer.TYPE);

    // 各任务配置菜单。
    public static final RegistryObject<MenuType<PackConfigContainer>> PACK_TASK_CONFIG =
            MENU_TYPES.register("pack_task_config", () -> PackConfigContainer.TYPE);
    public static final RegistryObject<MenuType<RepackConfigContainer>> REPACK_TASK_CONFIG =
            MENU_TYPES.register("repack_task_config", () -> RepackConfigContainer.TYPE);
    public static final RegistryObject<MenuType<LumberConfigContainer>> LUMBER_TASK_CONFIG =
            MENU_TYPES.register("lumber_task_config", () -> LumberConfigContainer.TYPE);
    public static final RegistryObject<MenuType<MiningConfigContainer>> MINING_TASK_CONFIG =
            MENU_TYPES.register("mining_task_config", () -> MiningConfigContainer.TYPE);
    public static final RegistryObject<MenuType<PressHammerConfigContainer>> PRESS_HAMMER_TASK_CONFIG =
            MENU_TYPES.register("press_hammer_task_config", () -> PressHammerConfigContainer.TYPE);
    public static final RegistryObject<MenuType<MortarConfigContainer>> MORTAR_TASK_CONFIG =
            MENU_TYPES.register("mortar_task_config", () -> MortarConfigContainer.TYPE);
    public static final RegistryObject<MenuType<CrusherMortarConfigContainer>> CRUSHER_MORTAR_TASK_CONFIG =
            MENU_TYPES.register("crusher_mortar_task_config", () -> CrusherMortarConfigContainer.TYPE);
    public static final RegistryObject<MenuType<StirringConfigContainer>> STIRRING_TASK_CONFIG =
            MENU_TYPES.register("stirring_task_config", () -> StirringConfigContainer.TYPE);
    public static final RegistryObject<MenuType<BellowsConfigContainer>> BELLOWS_TASK_CONFIG =
            MENU_TYPES.register("bellows_task_config", () -> BellowsConfigContainer.TYPE);
    public static final RegistryObject<MenuType<InfusionConfigContainer>> INFUSION_TASK_CONFIG =
            MENU_TYPES.register("infusion_task_config", () -> InfusionConfigContainer.TYPE);
    public static final RegistryObject<MenuType<SawConfigContainer>> SAW_TASK_CONFIG =
            MENU_TYPES.register("saw_task_config", () -> SawConfigContainer.TYPE);
    public static final RegistryObject<MenuType<SingleBlockConfigContainer>> SINGLE_BLOCK_TASK_CONFIG =
            MENU_TYPES.register("single_block_task_config", () -> SingleBlockConfigContainer.TYPE);

    // 女仆档案夹面板。
    public static final RegistryObject<MenuType<MaidDossierContainer>> MAID_DOSSIER_MENU =
            MENU_TYPES.register("maid_dossier", () -> MaidDossierContainer.TYPE);
    // 案卷面板。
    public static final RegistryObject<MenuType<DocumentCaseContainer>> DOCUMENT_CASE_MENU =
            MENU_TYPES.register("document_case", () -> DocumentCaseContainer.TYPE);

    public Maidassemblyline() {
        // The mod event bus carries loading-phase events such as registration, common setup and
        // creative-tab building, unlike the game's runtime event bus.
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();

        // If the registers are not attached to the mod bus, their entries are never created and
        // get() on any RegistryObject above fails. Attaching them in the constructor ensures this
        // happens before the registry events fire.
        ITEMS.register(modEventBus);
        MENU_TYPES.register(modEventBus);

        // The method references are bound to this instance, and Forge selects the event each
        // listener receives from its parameter type.
        modEventBus.addListener(this::commonSetup);
        modEventBus.addListener(this::addCreative);

        // This runs once, during construction, before any of the listeners added above are called.
        AssemblyNetwork.register();

        // A COMMON config is loaded on both the physical client and a dedicated server, so values
        // read through Config.SPEC are available on either side.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, Config.SPEC);
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("maidAssemblyLine: registering the assembly task");
    }

    private void addCreative(BuildCreativeModeTabContentsEvent event) {
        // ResourceKey instances are interned, so the reference comparison with == works. Only the
        // Touhou Little Maid main tab receives these items, and the event is ignored for every
        // other tab.
        if (event.getTabKey() == InitCreativeTabs.MAIN_TAB.getKey()) {
            // The order of these accept calls sets the order the items appear in the tab. Passing
            // the RegistryObject resolves to its registered item, which exists by the time tabs
            // are built.
            event.accept(ASSEMBLY_TOOL);
            event.accept(ASSEMBLY_UNBINDER);
            event.accept(HAUL_TOOL);
            event.accept(STATION_STORE);
            event.accept(SUPPLY_STORE);
            event.accept(STANDBY_BINDER);
            event.accept(MAID_DOSSIER);
            event.accept(DOCUMENT_CASE);
        }
    }
}
