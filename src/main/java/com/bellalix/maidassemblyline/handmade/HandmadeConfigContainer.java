package com.bellalix.maidassemblyline.handmade;

import com.bellalix.maidassemblyline.inventory.PanelLayout;
import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.TaskConfigContainer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

import org.jetbrains.annotations.Nullable;

/**
 * Shared shape of the handmade tool task-config containers: the panel layout, the maid checks, the
 * station pick/unbind helpers and the actions every tool's panel shares.  A subclass hands its
 * {@link MenuType} to {@code super} and adds its own rows and actions.
 */
public abstract class HandmadeConfigContainer extends TaskConfigContainer {
    /** The panel's on-screen rectangle -- owned by {@code PanelLayout.CONFIG_PAGE} and mirrored here. */
    public static final int PANEL_X = PanelLayout.CONFIG_PAGE.x();
    public static final int PANEL_Y = PanelLayout.CONFIG_PAGE.y();
    public static final int PANEL_W = PanelLayout.CONFIG_PAGE.w();
    public static final int PANEL_H = PanelLayout.CONFIG_PAGE.h();

    public static final int TITLE_Y = PanelLayout.CONFIG_PAGE.titleY();

    /** Shared column layout: labels, values, the action button and the pick button. */
    public static final int LABEL_X = PanelLayout.CONFIG_PAGE.labelX();

    /** The label column's width. */
    public static final int LABEL_W = 48;
    public static final int VALUE_X = PANEL_X + 60;
    public static final int BUTTON_X = PanelLayout.CONFIG_PAGE.buttonX();

    /** The pick button column. */
    public static final int PICK_X = PanelLayout.CONFIG_PAGE.pickX();

    protected HandmadeConfigContainer(MenuType<?> pMenuType, int pContainerId, Inventory pPlayerInventory, int entityId) {
        super(pMenuType, pContainerId, pPlayerInventory, entityId);
    }

    // ── maid plumbing every container shares ─────────────────────────────────

    /** The maid is gone (missing/dead) or not owned by this player: actions are ignored. */
    protected final boolean maidUnreachable(ServerPlayer player) {
        // The null check comes first so the liveness and owner checks never run on a missing maid.
        // Any one failing reason makes the maid unreachable.
        return maid == null || !maid.m_6084_() || !maid.m_21830_(player);
    }

    /** The server's library entry behind a menu key, or null without a server or for an unknown id. */
    @Nullable
    protected final StationEntry entryOf(ServerPlayer player, StationKind kind, int id) {
        MinecraftServer server = player.m_20194_();
        // This is a lookup only. Unlike pickSpot, it does not check that the block is still in the
        // world.
        return server == null ? null : StationLibrary.get(server).byId(kind, id);
    }

    /** Pick validation for every binding row alike: the library entry becomes a bound spot if its
     *  block is still there.  Null without a server or for an unknown id; if the block no longer
     *  matches, the player gets a refusal line and null is returned. */
    @Nullable
    protected final BoundSpot pickSpot(ServerPlayer player, StationKind kind, int id) {
        MinecraftServer server = player.m_20194_();
        if (server == null) return null;
        StationEntry entry = StationLibrary.get(server).byId(kind, id);
        if (entry == null) return null; // unknown library key
        // A dimension the server no longer has is treated like a missing block: the player gets
        // the refusal line. An unknown id, by contrast, returns null silently.
        ServerLevel level = server.m_129880_(entry.dimension());
        if (level == null || !kind.matches(level, entry.pos())) {
            player.m_213846_(ChatLines.refusal(kind)); // the block is gone from the world
            return null;
        }
        return BoundSpot.of(entry);
    }

    /** Whether a binding currently names this library entry. */
    protected static boolean holds(@Nullable BoundSpot held, StationEntry entry) {
        // A null binding never holds any entry.
        return held != null && held.covers(entry);
    }

    /** Flash the picked spot's block for the player. */
    protected static void flashBound(ServerPlayer player, StationKind kind, BoundSpot picked) {
        AssemblyNetwork.stationFlashed(player, kind, picked.dimension(), picked.pos());
    }

    /**
     * The actions every handmade tool's panel shares: going off duty and the speech silent toggle.
     * Returns true when {@code action} was one of these, so the subclass switch only sees its own.
     */
    protected final boolean commonAction(ServerPlayer player, int action) {
        // This runs before a subclass's own switch, so action ids 0, 4 and 5 are taken. A subclass
        // that reuses them would never see its own case.
        switch (action) {
            case 0, 4 -> offDuty(player);
            case 5 -> MaidSpeech.toggle(maid);
            default -> {
                return false;
            }
        }
        return true;
    }

    /** Take the maid off duty and close the panel with it. */
    protected final void offDuty(ServerPlayer player) {
        ItemAssemblyTool.takeOffDutyAndAnnounce(maid, player);
        // Closing follows the off-duty step, so the panel never stays open on a maid that has
        // already left duty.
        player.m_6915_();
    }
}
