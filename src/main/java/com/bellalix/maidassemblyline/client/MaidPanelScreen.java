package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.ToolActionMessage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.github.tartaricacid.touhoulittlemaid.client.gui.entity.maid.task.MaidTaskConfigGui;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.TaskConfigContainer;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.List;

import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Base for the maid task configuration screens: icon buttons that send an action for this menu to
 * the server, station picker buttons, and the text shown for bound stations.
 */
public abstract class MaidPanelScreen<T extends TaskConfigContainer> extends MaidTaskConfigGui<T> {

    /** String keys owned by this base class. */
    private static final String KEY_COUNT = "gui.maidassemblyline.work_schedule.station_count";

    protected MaidPanelScreen(T container, Inventory playerInventory, Component title) {
        super(container, playerInventory, title);
    }

    /** An icon button that sends {@code action} for this menu to the server when clicked. */
    protected final IconButton button(int x, int rowY, ScreenElement icon, int action) {
        // Positions are offset by f_97735_ and f_97736_ once, at creation. Buttons must therefore
        // be built after those are known, and are not moved afterwards.
        IconButton button = new IconButton(f_97735_ + x, f_97736_ + rowY, icon);
        // The message carries this menu's f_38840_ together with the action number, so the server
        // can tie the click to the open menu.
        button.withCallback(() -> AssemblyNetwork.CHANNEL.sendToServer(
                new ToolActionMessage(f_97732_.f_38840_, action)));
        return button;
    }

    /** {@link #button}, with a tooltip. */
    protected final IconButton button(int x, int rowY, ScreenElement icon, String tooltipKey, int action) {
        IconButton button = button(x, rowY, icon, action);
        button.setToolTip(net.minecraft.network.chat.Component.m_237115_(tooltipKey));
        return button;
    }

    /** A picker for source row 0. */
    protected final IconButton pickButton(int pickX, int rowY, StationKind kind) {
        return pickButton(pickX, rowY, kind, 0);
    }

    /**
     * A button opening the station picker for {@code kind} over this screen. The picker reads the
     * bound spots of source row {@code row} through a supplier, so it sees their current state.
     */
    protected final IconButton pickButton(int pickX, int rowY, StationKind kind, int row) {
        IconButton button = new IconButton(f_97735_ + pickX, f_97736_ + rowY, AllIcons.I_VIEW_SCHEDULE);
        button.setToolTip(net.minecraft.network.chat.Component.m_237115_(kind.pickTooltipKey()));
        // The picker receives this screen, and it gets a supplier rather than a list. It re-reads
        // the bindings each time, so changes made while it is open show up.
        button.withCallback(() -> f_96541_.m_91152_(new StationPickerScreen(
                kind, this, f_97732_.f_38840_,
                () -> boundOf(kind, row), true, row)));
        return button;
    }

    /** The spots bound for {@code kind} in source row 0. */
    protected abstract List<BoundSpot> boundOf(StationKind kind);

    /** {@link #boundOf(StationKind)} for source row {@code row}. */
    protected List<BoundSpot> boundOf(StationKind kind, int row) {
        // The default ignores row, so every row reads row 0 until a subclass overrides this.
        return boundOf(kind);
    }

    /** Refreshes the widgets' states from the menu. Called every tick. */
    protected abstract void updateButtons();

    /** Ticks additional widgets the subclass has added beside the base set, if any. */
    protected void tickAdditionWidgets() {}

    @Override
    protected final void m_181908_() {
        // The base tick runs first, then the widget states are refreshed from the menu, then any
        // subclass widgets are ticked.
        super.m_181908_();
        updateButtons();
        tickAdditionWidgets();
    }

    /** The text of a bound spot: its station name if it has one, else the position. */
    protected final net.minecraft.network.chat.Component stationValue(StationKind kind, @Nullable BoundSpot spot) {
        if (spot == null) {
            // A null spot yields an empty component, so an unbound row prints nothing rather than
            // coordinates.
            return net.minecraft.network.chat.Component.m_237119_();
        }
        BlockPos pos = spot.pos();
        String name = StationMirror.nameAt(kind, spot, dimension());
        // Without a name in the mirror, the position's coordinates are shown instead.
        String label = name != null ? name : StationLibrary.coordinates(pos);
        // Marks a station that lies in another dimension.
        String dimension = StationLibrary.dimensionSuffix(spot.dimension(), dimension());
        // The suffix is appended only when dimensionSuffix returns non-null. dimension() may
        // itself be null when there is no level.
        return net.minecraft.network.chat.Component.m_237113_(dimension == null ? label : label + " " + dimension);
    }

    /**
     * The text of a counted station row. A lone binding prints exactly as {@link #stationValue}
     * does; more than one carries the count.
     */
    protected final net.minecraft.network.chat.Component counted(
            StationKind kind, @Nullable BoundSpot spot, int count) {
        if (spot == null) {
            return net.minecraft.network.chat.Component.m_237119_();
        }
        net.minecraft.network.chat.Component line = stationValue(kind, spot);
        // A count of 1 or less, including 0, prints the plain line with no count.
        return count > 1
                ? net.minecraft.network.chat.Component.m_237110_(KEY_COUNT, line, count)
                : line;
    }

    /** The dimension this screen sits in, or null while there is no level. */
    @Nullable
    private ResourceKey<Level> dimension() {
        ClientLevel level = f_96541_ == null ? null : f_96541_.f_91073_;
        return level == null ? null : level.m_46472_();
    }

    /** Whether {@code slot} is the menu's slot at {@code index}. */
    protected final boolean isMenuSlot(Slot slot, int index) {
        // The size check keeps get from throwing when index is past the slot list. The comparison
        // is by identity, not equality.
        return f_97732_.f_38839_.size() > index && slot == f_97732_.f_38839_.get(index);
    }
}
