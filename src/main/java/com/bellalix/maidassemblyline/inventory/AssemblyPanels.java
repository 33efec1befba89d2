package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.task.AssemblyRecipeData;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;

import org.jetbrains.annotations.Nullable;

/**
 * Shared panel actions: binding a library spot to the maid and clearing her station,
 * supplies and recipe pin.
 */
final class AssemblyPanels {

    private AssemblyPanels() {
    }

    /** True when the maid is missing, dead, or not owned by the player. */
    static boolean maidUnreachable(@Nullable EntityMaid maid, Player player) {
        return maid == null || !maid.m_6084_() || !maid.m_21830_(player);
    }

    /**
     * Bind the library spot {@code kind + id} to the maid: a {@code WORKSTATION} becomes the
     * one station; any other kind joins the supply list. The spot is resolved by id on the
     * server, and every refusal is a red chat line.
     */
    static void bind(EntityMaid maid, ServerPlayer player, StationKind kind, int id) {
        // With no server there is nothing to resolve the id against, so the bind ends silently.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        // An id that no longer resolves in the library ends the bind without a chat line.
        StationEntry entry = StationLibrary.get(server).byId(kind, id);
        if (entry == null) {
            return;
        }
        ServerLevel target = server.m_129880_(entry.dimension());
        // The spot is checked against the live level, so an entry whose level is absent or whose
        // block no longer suits kind is refused.
        if (target == null || !kind.matches(target, entry.pos())) {
            player.m_213846_(ChatLines.refusal(kind));
            return;
        }
        BoundSpot picked = BoundSpot.of(entry);
        BoundSpot station = MaidStation.spot(maid);
        // A spot can't be both the station and a supply.
        boolean clash = kind == StationKind.WORKSTATION
                ? BoundSpot.indexOf(MaidStation.spots(maid), picked) >= 0
                : station != null && picked.covers(station.dimension(), station.pos());
        if (clash) {
            player.m_213846_(ChatLines.assemblyRed("supply_is_station", maid.m_7755_()));
            return;
        }
        if (kind == StationKind.WORKSTATION) {
            MaidStation.set(maid, picked);
            player.m_213846_(ChatLines.assembly("station_set",
                    maid.m_7755_(), entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_()));
        } else {
            if (MaidStation.suppliesFull(maid)) {
                player.m_213846_(ChatLines.assemblyRed("supply_cap", maid.m_7755_(), MaidStation.MAX_SUPPLIES));
                return;
            }
            MaidStation.addSupply(maid, picked);
            player.m_213846_(ChatLines.assembly("supply_set",
                    maid.m_7755_(), entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                    MaidStation.spots(maid).size()));
        }
        // Only a successful bind reaches the flash, because every refusal returned earlier.
        AssemblyNetwork.stationFlashed(player, kind, picked.dimension(), picked.pos());
    }

    /** Forget the lone station; the supply list and pin ride unchanged. */
    static void clearStation(EntityMaid maid, ServerPlayer player) {
        MaidStation.set(maid, null);
        player.m_213846_(ChatLines.assembly("station_cleared", maid.m_7755_()));
    }

    /** Forget every supply link; the station and pin ride unchanged. */
    static void clearSupply(EntityMaid maid, ServerPlayer player) {
        MaidStation.clearSupplies(maid);
        player.m_213846_(ChatLines.assembly("supply_cleared", maid.m_7755_()));
    }

    /** Drop the recipe pin. */
    static void clearRecipe(EntityMaid maid, ServerPlayer player) {
        // The data key can be null; the write is then skipped, but the cleared line is still sent.
        if (AssemblyTaskData.RECIPE != null) {
            maid.setAndSyncData(AssemblyTaskData.RECIPE, AssemblyRecipeData.EMPTY);
        }
        player.m_213846_(ChatLines.assembly("recipe_cleared", maid.m_7755_()));
    }
}
