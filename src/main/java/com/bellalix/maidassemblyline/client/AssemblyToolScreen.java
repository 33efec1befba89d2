/*
 * Builds and paints the assembly tool's menu screen: a panel of rows above the player inventory,
 * with icon buttons that send numbered actions to the server and pick buttons that open a
 * StationPickerScreen. Everything shown is read from the menu object f_97732_. updateButtons runs
 * once after the widgets are created and again on every tick, so the button flags and the speech
 * icon follow the menu's state. Rows are drawn through PanelDraw with one shared COLUMNS layout.
 * Station rows build their text from StationMirror names, StationLibrary coordinates and the
 * client level's dimension.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.inventory.AssemblyToolContainer;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.ToolActionMessage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.menu.AbstractSimiContainerScreen;
import com.simibubi.create.foundation.gui.widget.IconButton;

import net.createmod.catnip.gui.element.ScreenElement;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Screen for the assembly tool's menu.
 *
 * <p>Five rows: the worker maid, the station, the supply site, the pinned recipe and the speech toggle.
 * Each row has a button on its right that sends the matching action to the server; the station and
 * supply rows also have a pick button that opens the station picker. The station and supply buttons
 * are live only while that binding is set; the recipe button only while a product is pinned.
 */
public class AssemblyToolScreen extends AbstractSimiContainerScreen<AssemblyToolContainer> {

    /**
     * The label column spans x 8 to 60 and the value column starts at 66, leaving a 6-pixel gap. A
     * full-width value ends at 66 + 104 = 170.
     */
    private static final int LABEL_X = 8;
    private static final int LABEL_W = 52;
    private static final int VALUE_X = 66;
    private static final int VALUE_W = 104;
    /** Value width on the rows that share their space with a pick button or slot. */
    private static final int NARROW_VALUE_W = 82;

    /**
     * These are translation keys resolved through Component.m_237115_. KEY_SPEECH_SILENT and
     * KEY_SPEECH_TALKING are chosen by the menu's isSpeechSilent flag.
     */
    private static final String KEY_TITLE = "gui.maidassemblyline.work_schedule.title";
    private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
    private static final String KEY_ROW_MAID = "gui.maidassemblyline.work_schedule.row.maid";
    private static final String KEY_ROW_STATION = "gui.maidassemblyline.work_schedule.row.station";
    private static final String KEY_ROW_SUPPLY = "gui.maidassemblyline.work_schedule.row.supply";
    private static final String KEY_ROW_RECIPE = "gui.maidassemblyline.work_schedule.row.recipe";
    private static final String KEY_ROW_SPEECH = "gui.maidassemblyline.work_schedule.row.speech";
    private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
    private static final String KEY_UNBIND_STATION = "gui.maidassemblyline.work_schedule.unbind_station";
    private static final String KEY_UNBIND_SUPPLY = "gui.maidassemblyline.work_schedule.unbind_supply";
    private static final String KEY_UNBIND_RECIPE = "gui.maidassemblyline.work_schedule.unbind_recipe";
    private static final String KEY_SPEECH_TALKING = "gui.maidassemblyline.work_schedule.speech.talking";
    private static final String KEY_SPEECH_SILENT = "gui.maidassemblyline.work_schedule.speech.silent";
    private static final String KEY_TOGGLE_SPEECH =
            "gui.maidassemblyline.work_schedule.toggle_speech";

    /**
     * Appended to a bound spot that has no dimension suffix but is flagged by the menu as being
     * elsewhere.
     */
    private static final String KEY_ELSEWHERE = "gui.maidassemblyline.work_schedule.elsewhere";

    /**
     * These buttons are kept as fields because updateButtons rewrites their flags on every tick.
     * The maid button stays a local in the setup method because nothing updates it afterwards.
     */
    private IconButton stationButton;
    private IconButton supplyButton;
    private IconButton recipeButton;
    private IconButton speechButton;
    private IconButton unbindAllButton;
    private IconButton stationPickButton;
    private IconButton supplyPickButton;

    public AssemblyToolScreen(AssemblyToolContainer menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }

    @Override
    protected void m_7856_() {
        // The height is INV_Y plus the inventory texture height, so the window reaches the bottom
        // of the inventory drawn at INV_Y.
        setWindowSize(AssemblyToolContainer.PANEL_W,
                AssemblyToolContainer.INV_Y + AllGuiTextures.PLAYER_INVENTORY.getHeight());
        super.m_7856_();

        // Each button fixes the action number its click sends: 0 maid, 1 station, 2 supply, 3
        // recipe, 4 the title-row button, 5 speech.
        unbindAllButton = button(AssemblyToolContainer.BUTTON_X, AssemblyToolContainer.TITLE_Y,
                AllIcons.I_CLEAR, KEY_UNBIND_MAID, 4);
        IconButton unbindMaidButton = button(AssemblyToolContainer.BUTTON_X,
                AssemblyToolContainer.ROW_MAID_Y, AllIcons.I_TRASH, KEY_UNBIND_MAID, 0);
        stationButton = button(AssemblyToolContainer.BUTTON_X, AssemblyToolContainer.ROW_STATION_Y,
                AllIcons.I_TRASH, KEY_UNBIND_STATION, 1);
        supplyButton = button(AssemblyToolContainer.BUTTON_X, AssemblyToolContainer.ROW_SUPPLY_Y,
                AllIcons.I_TRASH, KEY_UNBIND_SUPPLY, 2);
        recipeButton = button(AssemblyToolContainer.BUTTON_X, AssemblyToolContainer.ROW_RECIPE_Y,
                AllIcons.I_TRASH, KEY_UNBIND_RECIPE, 3);
        speechButton = button(AssemblyToolContainer.BUTTON_X, AssemblyToolContainer.ROW_SPEECH_Y,
                AllIcons.I_PAUSE, KEY_TOGGLE_SPEECH, 5);
        stationPickButton = pickButton(AssemblyToolContainer.ROW_STATION_Y, StationKind.WORKSTATION);
        supplyPickButton = pickButton(AssemblyToolContainer.ROW_SUPPLY_Y, StationKind.SITE);

        addRenderableWidgets(unbindMaidButton, stationButton, supplyButton, recipeButton,
                speechButton, unbindAllButton, stationPickButton, supplyPickButton);
        // This runs only after every field above is assigned, because updateButtons dereferences
        // each of them and would throw on a null field.
        updateButtons();
    }

    private IconButton button(int x, int rowY, ScreenElement icon,
                              String key, int action) {
        // Positions are offsets from f_97735_ and f_97736_, the same values the background pass
        // reads as leftPos and topPos, so the buttons line up with the painted panel.
        IconButton button = new IconButton(f_97735_ + x, f_97736_ + rowY, icon);
        button.setToolTip(Component.m_237115_(key));
        // The click sends a ToolActionMessage carrying the menu's f_38840_ value and the action
        // number captured when the button was built.
        button.withCallback(() -> AssemblyNetwork.CHANNEL.sendToServer(
                new ToolActionMessage(f_97732_.f_38840_, action)));
        return button;
    }

    /** The button opening the station picker for the given kind. */
    private IconButton pickButton(int rowY, StationKind kind) {
        // The button sits at PIN_X, the same column as the pin slot, which is why the station and
        // supply rows use the narrow value width (104 - 82 = 22 pixels less).
        IconButton button = new IconButton(f_97735_ + AssemblyToolContainer.PIN_X,
                f_97736_ + rowY, AllIcons.I_VIEW_SCHEDULE);
        button.setToolTip(Component.m_237115_(kind.pickTooltipKey()));
        button.withCallback(() -> openPicker(kind));
        return button;
    }

    private void openPicker(StationKind kind) {
        // The binding is passed as a supplier, so the picker reads f_97732_.bound(kind) at the
        // moment it calls it rather than a value captured here.
        f_96541_.m_91152_(new StationPickerScreen(kind, this, f_97732_.f_38840_,
                () -> f_97732_.bound(kind), false));
    }

    private void updateButtons() {
        ItemStack book = f_97732_.pinnedProduct();
        // The station and supply buttons follow their bindings, and the recipe button follows a
        // non-empty pinned stack.
        stationButton.f_93623_ = f_97732_.hasStation();
        supplyButton.f_93623_ = f_97732_.hasSupply();
        recipeButton.f_93623_ = !book.m_41619_();
        // The title-row button is on when any of station, supply or pairing is set.
        unbindAllButton.f_93623_ = f_97732_.hasStation() || f_97732_.hasSupply() || f_97732_.hasPairing();
        speechButton.f_93623_ = f_97732_.hasPairing();
        // The icon shows I_PLAY while silent and I_PAUSE while talking, replacing the I_PAUSE the
        // button was given at creation.
        speechButton.setIcon(f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        // Pick buttons turn on only when StationMirror holds at least one entry of that kind, so
        // an empty mirror leaves nothing to pick.
        stationPickButton.f_93623_ = !StationMirror.entries(StationKind.WORKSTATION).isEmpty();
        supplyPickButton.f_93623_ = !StationMirror.entries(StationKind.SITE).isEmpty();
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // The menu's state can change while the screen is open, so the buttons follow it every tick.
        updateButtons();
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int leftPos = this.f_97735_;
        int topPos = this.f_97736_;

        // The panel is painted first, then the inventory and slot, then the rows, so the row text
        // lands on top of the background.
        StationWindow.renderPanel(graphics, leftPos, topPos,
                AssemblyToolContainer.PANEL_W, AssemblyToolContainer.PANEL_H);
        // The inventory is centred horizontally and placed INV_Y below the panel's top.
        renderPlayerInventory(graphics,
                getLeftOfCentered(AllGuiTextures.PLAYER_INVENTORY.getWidth()),
                topPos + AssemblyToolContainer.INV_Y);

        // The single pin slot.
        AllGuiTextures.FROGPORT_SLOT.render(graphics,
                leftPos + AssemblyToolContainer.PIN_X - 1,
                topPos + AssemblyToolContainer.PIN_Y - 1);

        renderTitleRow(graphics);
        renderRow(graphics, AssemblyToolContainer.ROW_MAID_Y, KEY_ROW_MAID,
                Component.m_237113_(f_97732_.maidName()), true, VALUE_W);
        // The spot is passed only when the station is bound, so an unbound row gets empty text
        // from stationValue and is drawn disabled.
        renderRow(graphics, AssemblyToolContainer.ROW_STATION_Y, KEY_ROW_STATION,
                stationValue(StationKind.WORKSTATION,
                        f_97732_.hasStation() ? f_97732_.stationSpot() : null, f_97732_.isStationElsewhere()),
                f_97732_.hasStation(), NARROW_VALUE_W);
        renderRow(graphics, AssemblyToolContainer.ROW_SUPPLY_Y, KEY_ROW_SUPPLY,
                stationValue(StationKind.SITE,
                        f_97732_.hasSupply() ? f_97732_.supplySpot() : null, f_97732_.isSupplyElsewhere()),
                f_97732_.hasSupply(), NARROW_VALUE_W);

        ItemStack book = f_97732_.pinnedProduct();
        // An empty pinned stack still supplies its m_41786_() text, but the row is drawn with
        // enabled set to false.
        renderRow(graphics, AssemblyToolContainer.ROW_RECIPE_Y, KEY_ROW_RECIPE, book.m_41786_(),
                !book.m_41619_(), NARROW_VALUE_W);

        // The row text reflects the silent flag, while the enabled state depends only on pairing.
        String speechKey = f_97732_.isSpeechSilent() ? KEY_SPEECH_SILENT : KEY_SPEECH_TALKING;
        renderRow(graphics, AssemblyToolContainer.ROW_SPEECH_Y, KEY_ROW_SPEECH,
                Component.m_237115_(speechKey), f_97732_.hasPairing(), VALUE_W);
    }

    /** Every row paints through {@code PanelDraw} with the same columns. */
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(LABEL_X, LABEL_W, VALUE_X,
            AssemblyToolContainer.TITLE_Y, AssemblyToolContainer.BUTTON_X);

    private void renderTitleRow(GuiGraphics graphics) {
        PanelDraw.titleRow(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, KEY_TITLE, KEY_UNBIND_ALL);
    }

    private void renderRow(GuiGraphics graphics, int rowY, String key, Component value,
                           boolean enabled, int valueWidth) {
        // The row width comes from the caller: VALUE_W for the maid and speech rows,
        // NARROW_VALUE_W for the three rows that share space with the pin column.
        PanelDraw.row(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, rowY, valueWidth, key, value, enabled);
    }

    /**
     * The text of a station row: the station's name from the mirror, or its coordinates when the
     * mirror has no name for it, followed by a dimension suffix or the "elsewhere" note when present.
     */
    private Component stationValue(StationKind kind, @Nullable BoundSpot spot, boolean elsewhere) {
        if (spot == null) {
            // An unbound spot yields empty text rather than coordinates.
            return Component.m_237119_();
        }
        String named = StationMirror.nameAt(kind, spot, dimension());
        // Example: with no mirror name, a spot reads as StationLibrary.coordinates(pos). If
        // dimensionSuffix then returns null and elsewhere is true, the result is those
        // coordinates, a space, and the translated KEY_ELSEWHERE text.
        String label = named != null ? named : StationLibrary.coordinates(spot.pos());
        String suffix = StationLibrary.dimensionSuffix(spot.dimension(), dimension());
        // A dimension suffix takes precedence, and the elsewhere note fills in only when no suffix
        // came back.
        if (suffix == null && elsewhere) {
            suffix = Component.m_237115_(KEY_ELSEWHERE).getString();
        }
        return Component.m_237113_(suffix == null ? label : label + " " + suffix);
    }

    /** The dimension of the current client level, or null without one. */
    @Nullable
    private ResourceKey<Level> dimension() {
        // This is null when f_96541_ or its f_91073_ is null, and that null is then passed on to
        // nameAt and dimensionSuffix.
        ClientLevel level =
                f_96541_ == null ? null : f_96541_.f_91073_;
        return level == null ? null : level.m_46472_();
    }

}
