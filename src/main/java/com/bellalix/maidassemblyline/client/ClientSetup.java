/*
 * Runs once on the client's mod event bus and wires up this mod's user interface. During client
 * setup it pairs every menu type with the screen constructor the client builds when that menu
 * opens, then gives the shared store helper the client functions that open the station store and
 * roster screens. A separate handler registers key-bindings when the game asks for them. The class
 * holds no state; each handler is static and is called by the event bus, not by other code.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.handmade.bellows.BellowsConfigScreen;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionConfigScreen;
import com.bellalix.maidassemblyline.handmade.mortar.CrusherMortarConfigScreen;
import com.bellalix.maidassemblyline.handmade.mortar.MortarConfigScreen;
import com.bellalix.maidassemblyline.handmade.press.PressHammerConfigScreen;
import com.bellalix.maidassemblyline.handmade.saw.SawConfigScreen;
import com.bellalix.maidassemblyline.handmade.stirring.StirringConfigScreen;
import com.bellalix.maidassemblyline.util.StoreScreens;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Mod-bus client setup: binds each of this mod's menu types to its screen, hooks the store
 * openers up to {@link ClientStations}, and registers this mod's key-bindings (see
 * {@link AssemblyToolKeys}).
 */
@Mod.EventBusSubscriber(modid = "maidassemblyline", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
public final class ClientSetup {

    /**
     * Only static event handlers live here, so the class is never instantiated.
     */
    private ClientSetup() {}

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // Client setup can run alongside other mods' setup, so the bindings are queued onto the
        // main thread instead of writing to the shared screen registry from a worker thread.
        event.enqueueWork(() -> {
            // Each get() resolves a registered menu type, so the menu registrations must be
            // complete before client setup runs. A menu type left out of this list cannot be shown
            // as a screen on the client.
            MenuScreens.m_96206_(Maidassemblyline.ASSEMBLY_TASK_CONFIG.get(),
                    AssemblyTaskConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.ASSEMBLY_TOOL_MENU.get(),
                    AssemblyToolScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.HAUL_TASK_CONFIG.get(),
                    HaulConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.PACK_TASK_CONFIG.get(),
                    PackConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.REPACK_TASK_CONFIG.get(),
                    RepackConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.LUMBER_TASK_CONFIG.get(),
                    LumberConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.MINING_TASK_CONFIG.get(),
                    MiningConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.PRESS_HAMMER_TASK_CONFIG.get(),
                    PressHammerConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.MORTAR_TASK_CONFIG.get(),
                    MortarConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.CRUSHER_MORTAR_TASK_CONFIG.get(),
                    CrusherMortarConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.STIRRING_TASK_CONFIG.get(),
                    StirringConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.BELLOWS_TASK_CONFIG.get(),
                    BellowsConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.INFUSION_TASK_CONFIG.get(),
                    InfusionConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.SAW_TASK_CONFIG.get(),
                    SawConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.SINGLE_BLOCK_TASK_CONFIG.get(),
                    SingleBlockConfigScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.MAID_DOSSIER_MENU.get(),
                    MaidDossierScreen::new);
            MenuScreens.m_96206_(Maidassemblyline.DOCUMENT_CASE_MENU.get(),
                    DocumentCaseScreen::new);
            // Let shared code open the client-only store and roster screens.
            StoreScreens.setOpener(ClientStations::open);
            // Both openers are installed inside the queued work, so shared code can only open the
            // store and roster screens after client setup has finished.
            StoreScreens.setRosterOpener(ClientStations::openRoster);
        });
    }

    /**
     * This event fires on the mod bus, which the class subscribes to. Creating and binding the
     * keys is left to AssemblyToolKeys.
     */
    @SubscribeEvent
    public static void onRegisterKeyMappings(RegisterKeyMappingsEvent event) {
        AssemblyToolKeys.register(event);
    }
}
