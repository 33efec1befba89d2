/*
 * Item bound to one StationKind that saves stations in the server-wide StationLibrary and opens
 * that kind's store screen. A use on a block without crouching is caught by onItemUseFirst, which
 * opens the screen on the client and ends the use, so useOn only runs for crouch-use and does the
 * save on the server. The save names the station from the kind's existing entries, adds it, tells
 * every client the list changed and flashes the block for the user. Static helpers build chat
 * lines and report which kind a player holds.
 */
package com.bellalix.maidassemblyline.item;

import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.StoreScreens;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The Station Store for one station kind. Crouch-using it on a matching block saves that
 * station in the library; any other use opens the store screen.
 */
public class ItemStationStore extends Item {

    /**
     * Fixed per item; it decides which blocks match, which screen opens and which library list is
     * used.
     */
    private final StationKind kind;

    public ItemStationStore(StationKind kind) {
        super(new Item.Properties().m_41487_(1));
        this.kind = kind;
    }

    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        Player player = context.m_43723_();
        // PASS lets the normal block use run, which is how crouch-use reaches useOn.
        if (player == null || player.m_36341_()) {
            return InteractionResult.PASS;
        }
        if (context.m_43725_().f_46443_) {
            StoreScreens.open(kind);
        }
        // A non-PASS result here ends the use, so useOn and the block's own use are skipped.
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        Level level = context.m_43725_();
        if (player == null) {
            return InteractionResult.PASS;
        }
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }

        BlockPos clicked = context.m_8083_();
        // A block that does not match the kind is refused with CONSUME, so the click goes no
        // further.
        if (!kind.matches(level, clicked)) {
            player.m_213846_(ChatLines.refusal(kind));
            return InteractionResult.CONSUME;
        }
        BlockPos pos = clicked.m_7949_();
        StationLibrary library = StationLibrary.get(server(level));
        // The default name is built from the entries of this kind as they stand before the add.
        String name = StationLibrary.defaultNameFor(kind, level, pos, library.entries(kind));
        // The position saved is an immutable copy of the clicked block; DUPLICATE and FULL get red
        // lines and other outcomes get none.
        switch (library.add(kind, level.m_46472_(), pos, name)) {
            case ADDED -> {
                player.m_213846_(ChatLines.assembly("station_saved", name));
                // Every client is told the list changed, but only the saving player sees the block
                // flash.
                AssemblyNetwork.stationsChanged(server(level));
                if (player instanceof ServerPlayer sp) {
                    AssemblyNetwork.stationFlashed(sp, kind, level.m_46472_(), pos);
                }
            }
            case DUPLICATE -> player.m_213846_(ChatLines.assemblyRed("station_dupe"));
            case FULL -> player.m_213846_(ChatLines.assemblyRed("station_full"));
            default -> {
            }
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Used in the air, only the client opens the screen; the server just returns the sided result.
     */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (level.f_46443_) {
            StoreScreens.open(kind);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(kind.descKey()).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltips.maidassemblyline.store.open_hint")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** Message for a deleted station; a separate line when maids were unbound from it. */
    public static Component deleted(boolean unbound) {
        // Picks one of two message keys depending on whether maids were unbound from the station.
        return ChatLines.assembly(unbound ? "station_deleted_unbound" : "station_deleted");
    }

    /** Message naming how many stale entries were cleared. */
    public static Component staleCleared(int cleared) {
        return ChatLines.assembly("station_stale_cleared", cleared);
    }

    /**
     * The kind of the station-store item the player holds, or null.
     */
    @Nullable
    public static StationKind heldKind(Player player) {
        // Main hand is checked before off hand, so a store in the main hand wins.
        for (InteractionHand hand : InteractionHand.values()) {
            if (player.m_21120_(hand).m_41720_() instanceof ItemStationStore store) {
                return store.kind;
            }
        }
        return null;
    }

    /**
     * Reached only on server paths after the client check, so the level is a ServerLevel.
     */
    private static MinecraftServer server(Level level) {
        return ((ServerLevel) level).m_7654_();
    }
}
