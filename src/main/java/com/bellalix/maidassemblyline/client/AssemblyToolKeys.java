/*
 * Declares three in-game key bindings under one category, with B, N and M as the defaults. It
 * registers them when handed the registration event and polls them at the end of every client
 * tick. Presses queued since the last tick are drained for each binding, and a press is dropped
 * when there is no player or a screen is open. The first key asks the server to open the work
 * schedule when an assembly tool is held. The second opens the station view for the held store's
 * kind. The third flips the ClientStations outline flag that the outline renderer reads, and
 * reports the new state.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.item.ItemStationStore;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.OpenToolMessage;
import com.bellalix.maidassemblyline.station.StationKind;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.settings.KeyConflictContext;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

/**
 * Key bindings for the assembly tool, the station store and the outline toggle.
 */
@Mod.EventBusSubscriber(modid = "maidassemblyline", value = Dist.CLIENT)
public final class AssemblyToolKeys {

    /**
     * Open work schedule.
     */
    public static final KeyMapping OPEN_TOOL = new KeyMapping(
            "key.maidassemblyline.work_schedule",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_B,
            "key.categories.maidassemblyline"
    );

    /**
     * Open station store.
     */
    public static final KeyMapping OPEN_STORE = new KeyMapping(
            "key.maidassemblyline.station_store",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_N,
            "key.categories.maidassemblyline"
    );

    /**
     * Toggle showing the outlines of the held store's stations and of haul points.
     */
    public static final KeyMapping SHOW_OUTLINES = new KeyMapping(
            "key.maidassemblyline.show_outlines",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            GLFW.GLFW_KEY_M,
            "key.categories.maidassemblyline"
    );

    private AssemblyToolKeys() {
    }

    /**
     * The mappings are static fields, so the same instances registered here are the ones polled in
     * onClientTick.
     */
    public static void register(RegisterKeyMappingsEvent event) {
        event.register(OPEN_TOOL);
        event.register(OPEN_STORE);
        event.register(SHOW_OUTLINES);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // The tick event fires in both the START and END phases, so without this check every press
        // would be handled twice per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();

        // Each loop drains the presses queued since the last tick.
        while (OPEN_TOOL.m_90859_()) {
            Player player = minecraft.f_91074_;
            // Using continue rather than break still consumes the press, so presses made while a
            // screen is open are dropped instead of firing after it closes.
            if (player == null || minecraft.f_91080_ != null) {
                continue;
            }
            if (!holdingTool(player)) {
                continue;
            }
            // The message is built without arguments, so nothing about the held tool or maid is
            // sent from here.
            AssemblyNetwork.CHANNEL.sendToServer(new OpenToolMessage());
        }

        while (OPEN_STORE.m_90859_()) {
            Player player = minecraft.f_91074_;
            if (player == null || minecraft.f_91080_ != null) {
                continue;
            }
            StationKind held = ItemStationStore.heldKind(player);
            // When no store is held, the press is consumed with no effect.
            if (held != null) {
                ClientStations.open(held);
            }
        }

        while (SHOW_OUTLINES.m_90859_()) {
            Player player = minecraft.f_91074_;
            if (player == null || minecraft.f_91080_ != null) {
                continue;
            }
            // The toggle returns the new state, which picks the on or off message key, and the
            // true flag shows it above the hotbar rather than in chat.
            player.m_5661_(Component.m_237115_(
                    ClientStations.toggleShowOutlines()
                            ? "message.maidassemblyline.outline.on"
                            : "message.maidassemblyline.outline.off"
            ), true);
        }
    }

    /**
     * Any item whose class is ItemAssemblyTool or a subclass counts, in either hand, whereas the
     * outline renderer matches one registered item.
     */
    private static boolean holdingTool(Player player) {
        return player.m_21120_(InteractionHand.MAIN_HAND).m_41720_() instanceof ItemAssemblyTool
                || player.m_21120_(InteractionHand.OFF_HAND).m_41720_() instanceof ItemAssemblyTool;
    }
}
