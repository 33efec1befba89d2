/*
 * Draws and drives the settings window for one maid's assembly task. It shows a title row plus
 * station, supply, pinned-product, speech and step rows, all laid out through PanelDraw with one
 * shared column layout, and a pin slot whose tooltip explains the pinned product's assembly
 * recipe. initAdditionWidgets builds the buttons once, and updateButtons then sets each button's
 * f_93623_ flag and the speech icon from the state of f_97732_. Row values and tooltip lines are
 * read fresh from f_97732_ on every render, so the screen keeps no task state beyond its button
 * references. Recipe facts come from AssemblyRecipes through the static explanation method.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.create.AssemblyRecipes;
import com.bellalix.maidassemblyline.inventory.AssemblyTaskConfigContainer;
import com.bellalix.maidassemblyline.inventory.PinSlot;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.simibubi.create.foundation.gui.AllGuiTextures;
import com.simibubi.create.foundation.gui.AllIcons;
import com.simibubi.create.foundation.gui.widget.IconButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The assembly task-configuration window. It shows the station, supply, pinned assembly
 * product, speech and step rows of one maid, with unbind buttons, pick buttons and a
 * ghost slot whose tooltip explains what the pinned assembly recipe needs.
 */
public class AssemblyTaskConfigScreen extends MaidPanelScreen<AssemblyTaskConfigContainer> {
    /** Width of the label column. */
    private static final int LABEL_W = 44;
    /** Value column widths: up to the unbind buttons, or up to the pick buttons. */
    private static final int VALUE_W = AssemblyTaskConfigContainer.BUTTON_X
            - AssemblyTaskConfigContainer.VALUE_X - 6;
    /**
     * Narrower value width for rows that also have a widget at PIN_X, with a 6-pixel gap before
     * that column; for example PIN_X 130 and VALUE_X 50 give 74 pixels.
     */
    private static final int NARROW_VALUE_W = AssemblyTaskConfigContainer.PIN_X
            - AssemblyTaskConfigContainer.VALUE_X - 6;

    /**
     * Translation keys for the title, row labels, speech states and button tooltips, resolved
     * through Component when drawn.
     */
    private static final String KEY_TITLE = "gui.maidassemblyline.assembly_config.title";
    private static final String KEY_ROW_STATION =
            "gui.maidassemblyline.work_schedule.row.station";
    private static final String KEY_ROW_SUPPLY = "gui.maidassemblyline.work_schedule.row.supply";
    private static final String KEY_ROW_RECIPE = "gui.maidassemblyline.work_schedule.row.recipe";
    private static final String KEY_ROW_SPEECH = "gui.maidassemblyline.work_schedule.row.speech";
    private static final String KEY_SPEECH_TALKING =
            "gui.maidassemblyline.work_schedule.speech.talking";
    private static final String KEY_SPEECH_SILENT =
            "gui.maidassemblyline.work_schedule.speech.silent";
    private static final String KEY_TOGGLE_SPEECH =
            "gui.maidassemblyline.work_schedule.toggle_speech";
    private static final String KEY_PIN = "gui.maidassemblyline.work_schedule.pin";
    private static final String KEY_UNBIND_ALL = "gui.maidassemblyline.work_schedule.unbind_all";
    private static final String KEY_UNBIND_MAID = "gui.maidassemblyline.work_schedule.unbind_maid";
    private static final String KEY_UNBIND_STATION =
            "gui.maidassemblyline.work_schedule.unbind_station";
    private static final String KEY_UNBIND_SUPPLY =
            "gui.maidassemblyline.work_schedule.unbind_supply";
    private static final String KEY_UNBIND_RECIPE =
            "gui.maidassemblyline.work_schedule.unbind_recipe";
    //TRANS: Ghost-slot tooltip: the recipe's starting material
    private static final String KEY_STARTING = "gui.maidassemblyline.assembly_config.starting";
    //TRANS: Ghost-slot tooltip: the assembly step count
    private static final String KEY_STEPS = "gui.maidassemblyline.assembly_config.steps";
    //TRANS: Ghost-slot tooltip: what the maid must hold
    private static final String KEY_HELD = "gui.maidassemblyline.assembly_config.held";
    //TRANS: Ghost-slot tooltip: the pinned product has no assembly recipe
    private static final String KEY_NOT_ASSEMBLY =
            "gui.maidassemblyline.assembly_config.not_assembly";
    //TRANS: Ghost-slot tooltip, dimmed last line: what clearing the pin does
    private static final String KEY_CLEAR = "gui.maidassemblyline.assembly_config.clear";
    //TRANS: Step row value when the pinned recipe has no steps
    private static final String KEY_STEP_DIRECT =
            "gui.maidassemblyline.assembly_config.step_direct";
    //TRANS: Step row name
    private static final String KEY_ROW_STEP = "gui.maidassemblyline.work_schedule.row.step";
    //TRANS: Step-picker button tooltip
    private static final String KEY_PICK_STEP =
            "gui.maidassemblyline.work_schedule.pick_step";

    /**
     * Button references kept so updateButtons can change their flags and icon after creation; they
     * stay null until initAdditionWidgets runs.
     */
    private IconButton stationButton;
    private IconButton supplyButton;
    private IconButton recipeButton;
    private IconButton speechButton;
    private IconButton unbindAllButton;
    private IconButton stationPickButton;
    private IconButton supplyPickButton;
    private IconButton stepPickButton;

    public AssemblyTaskConfigScreen(AssemblyTaskConfigContainer menu, Inventory playerInventory,
            Component title) {
        super(menu, playerInventory, title);
    }

    /**
     * Creates every button at fixed container coordinates and passes each to m_142416_. The last
     * button argument is a distinct number per button: 4 for unbind-all, 1 to 3 for the station,
     * supply and recipe unbinds, and 5 for speech.
     */
    protected void initAdditionWidgets() {
        unbindAllButton = button(AssemblyTaskConfigContainer.BUTTON_X, AssemblyTaskConfigContainer.TITLE_Y,
                AllIcons.I_CLEAR, KEY_UNBIND_MAID, 4);
        stationButton = button(AssemblyTaskConfigContainer.BUTTON_X, AssemblyTaskConfigContainer.ROW_STATION_Y,
                AllIcons.I_TRASH, KEY_UNBIND_STATION, 1);
        supplyButton = button(AssemblyTaskConfigContainer.BUTTON_X, AssemblyTaskConfigContainer.ROW_SUPPLY_Y,
                AllIcons.I_TRASH, KEY_UNBIND_SUPPLY, 2);
        recipeButton = button(AssemblyTaskConfigContainer.BUTTON_X, AssemblyTaskConfigContainer.ROW_RECIPE_Y,
                AllIcons.I_TRASH, KEY_UNBIND_RECIPE, 3);
        speechButton = button(AssemblyTaskConfigContainer.BUTTON_X, AssemblyTaskConfigContainer.ROW_SPEECH_Y,
                AllIcons.I_PAUSE, KEY_TOGGLE_SPEECH, 5);
        // The pick buttons sit at PIN_X on the station and supply rows, one per StationKind.
        stationPickButton = pickButton(AssemblyTaskConfigContainer.PIN_X,
                AssemblyTaskConfigContainer.ROW_STATION_Y, StationKind.WORKSTATION);
        supplyPickButton = pickButton(AssemblyTaskConfigContainer.PIN_X,
                AssemblyTaskConfigContainer.ROW_SUPPLY_Y, StationKind.SITE);
        stepPickButton = stepPickButton();
        m_142416_(unbindAllButton);
        m_142416_(stationButton);
        m_142416_(supplyButton);
        m_142416_(recipeButton);
        m_142416_(speechButton);
        m_142416_(stationPickButton);
        m_142416_(supplyPickButton);
        m_142416_(stepPickButton);
        // Runs last because updateButtons returns early while stationButton is still null, so the
        // first frame already shows the right flags.
        updateButtons();
    }

    /** The step row's button: opens the step picker for the pinned recipe. */
    private IconButton stepPickButton() {
        // Placed relative to f_97735_ and f_97736_ like the other widgets, on the step row at
        // PIN_X.
        IconButton button = new IconButton(f_97735_ + AssemblyTaskConfigContainer.PIN_X,
                f_97736_ + AssemblyTaskConfigContainer.ROW_STEP_Y, AllIcons.I_VIEW_SCHEDULE);
        button.setToolTip(Component.m_237115_(KEY_PICK_STEP));
        button.withCallback(this::openStepPicker);
        return button;
    }

    private void openStepPicker() {
        // Without a pinned recipe id there is nothing to pick steps from, so the click does
        // nothing.
        Optional<ResourceLocation> id = f_97732_.pinnedRecipeId();
        if (id.isEmpty()) {
            return;
        }
        // Replaces the current screen with a StepPickerScreen for that recipe, handing it this
        // screen and f_97732_.f_38840_.
        f_96541_.m_91152_(new StepPickerScreen(id.get(), this, f_97732_.f_38840_));
    }

    @Override
    protected void updateButtons() {
        // Guards against calls that arrive before initAdditionWidgets has created the buttons; all
        // eight are assigned in the same method, so checking one is enough.
        if (stationButton == null) {
            return;
        }
        ItemStack pinned = f_97732_.pinnedProduct();
        stationButton.f_93623_ = f_97732_.hasStation();
        supplyButton.f_93623_ = f_97732_.hasSupply();
        // The recipe unbind depends only on a product being pinned, while unbind-all depends on
        // any of station, supply or pinned product being present.
        recipeButton.f_93623_ = !pinned.m_41619_();
        unbindAllButton.f_93623_ = f_97732_.hasStation() || f_97732_.hasSupply() || !pinned.m_41619_();
        // I_PLAY while speech is silent, I_PAUSE otherwise, the same icon initAdditionWidgets
        // starts with.
        speechButton.setIcon(f_97732_.isSpeechSilent() ? AllIcons.I_PLAY : AllIcons.I_PAUSE);
        // The pick buttons depend on StationMirror having any entries of that kind, not on what
        // this maid has bound.
        stationPickButton.f_93623_ = !StationMirror.entries(StationKind.WORKSTATION).isEmpty();
        supplyPickButton.f_93623_ = !StationMirror.entries(StationKind.SITE).isEmpty();
        // Step picking needs at least one step in the pinned recipe.
        stepPickButton.f_93623_ = f_97732_.stepCount() > 0;
    }

    /**
     * Hands the superclass the bound spots of one kind, straight from f_97732_.
     */
    @Override
    protected List<BoundSpot> boundOf(StationKind kind) {
        return f_97732_.bound(kind);
    }

    /**
     * Draws the superclass background first, then the panel box and a slot frame placed one pixel
     * up and to the left of PIN_X and PIN_Y.
     */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        super.m_7286_(graphics, partialTick, mouseX, mouseY);
        int panelX = f_97735_ + AssemblyTaskConfigContainer.PANEL_X;
        int panelY = f_97736_ + AssemblyTaskConfigContainer.PANEL_Y;
        int panelW = AssemblyTaskConfigContainer.PANEL_W;
        int panelH = AssemblyTaskConfigContainer.PANEL_H;
        StationWindow.renderPanel(graphics, panelX, panelY, panelW, panelH);
        AllGuiTextures.FROGPORT_SLOT.render(graphics, f_97735_ + AssemblyTaskConfigContainer.PIN_X - 1,
                f_97736_ + AssemblyTaskConfigContainer.PIN_Y - 1);
    }

    /**
     * Draws the title row and then each row from top to bottom. Station and supply pass null when
     * unbound, so stationValue and counted receive no spot, and each row's bound flag comes from
     * the same has-check.
     */
    protected void renderAddition(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderTitleRow(graphics);
        renderRow(graphics, AssemblyTaskConfigContainer.ROW_STATION_Y, KEY_ROW_STATION,
                stationValue(StationKind.WORKSTATION, f_97732_.hasStation() ? f_97732_.station() : null),
                f_97732_.hasStation(), NARROW_VALUE_W);
        renderRow(graphics, AssemblyTaskConfigContainer.ROW_SUPPLY_Y, KEY_ROW_SUPPLY,
                counted(StationKind.SITE, f_97732_.hasSupply() ? f_97732_.supply() : null, f_97732_.supplyCount()),
                f_97732_.hasSupply(), NARROW_VALUE_W);
        // Read once and shared with the step row, so both see the same stack within a frame.
        ItemStack pinned = f_97732_.pinnedProduct();
        // An empty pinned stack still supplies its name as the value, but the row is drawn as
        // unbound.
        renderRow(graphics, AssemblyTaskConfigContainer.ROW_RECIPE_Y, KEY_ROW_RECIPE,
                pinned.m_41786_(), !pinned.m_41619_(), NARROW_VALUE_W);
        // Speech is always drawn as bound and uses the wider VALUE_W, since this class places no
        // widget at PIN_X on that row.
        renderRow(graphics, AssemblyTaskConfigContainer.ROW_SPEECH_Y, KEY_ROW_SPEECH,
                Component.m_237115_(
                        f_97732_.isSpeechSilent() ? KEY_SPEECH_SILENT : KEY_SPEECH_TALKING),
                true, VALUE_W);
        renderStepRow(graphics, pinned);
    }

    /** The step row: dim until a product is pinned, the direct label when the recipe has no steps. */
    private void renderStepRow(GuiGraphics graphics, ItemStack pinned) {
        // With nothing pinned, the row is drawn unbound with an empty value.
        if (pinned.m_41619_()) {
            renderRow(graphics, AssemblyTaskConfigContainer.ROW_STEP_Y, KEY_ROW_STEP,
                    Component.m_237119_(), false, NARROW_VALUE_W);
            return;
        }
        Component value;
        // The choice -2 has its own label even when the recipe has no steps.
        if (f_97732_.chosenStep() == -2) {
            value = AssemblyTaskConfigContainer.stepLabel(-2);
        } else {
            // A recipe with steps labels the chosen step, and one with none shows the direct
            // label. For example, chosenStep 0 with stepCount 0 gives KEY_STEP_DIRECT, while
            // chosenStep 1 with stepCount 3 gives stepLabel(1).
            value = f_97732_.stepCount() > 0
                    ? AssemblyTaskConfigContainer.stepLabel(f_97732_.chosenStep())
                    : Component.m_237115_(KEY_STEP_DIRECT);
        }
        renderRow(graphics, AssemblyTaskConfigContainer.ROW_STEP_Y, KEY_ROW_STEP, value,
                true, NARROW_VALUE_W);
    }

    /**
     * One column layout shared by the title row and every row, so labels, values and buttons line
     * up; TITLE_Y is part of it.
     */
    private static final PanelDraw.Columns COLUMNS = new PanelDraw.Columns(
            AssemblyTaskConfigContainer.LABEL_X, LABEL_W,
            AssemblyTaskConfigContainer.VALUE_X, AssemblyTaskConfigContainer.TITLE_Y,
            AssemblyTaskConfigContainer.BUTTON_X);

    private void renderTitleRow(GuiGraphics graphics) {
        PanelDraw.titleRow(graphics, f_96547_, COLUMNS, f_97735_, f_97736_,
                KEY_TITLE, KEY_UNBIND_ALL);
    }

    /**
     * Each row passes only its y, label, value, bound flag and width; the shared columns and the
     * window origin from f_97735_ and f_97736_ are added here.
     */
    private void renderRow(GuiGraphics graphics, int y, String labelKey,
            Component value, boolean bound, int valueW) {
        PanelDraw.row(graphics, f_96547_, COLUMNS, f_97735_, f_97736_, y, valueW, labelKey, value, bound);
    }

    /**
     * Replaces the tooltip only over the pin slot; hovering anything else falls through to the
     * superclass.
     */
    @Override
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        Slot hovered = this.f_97734_;
        if (hovered != null && isMenuSlot(hovered, PinSlot.PIN_SLOT)) {
            ItemStack pinned = f_97732_.pinnedProduct();
            // An empty pin slot gets a single hint line.
            if (pinned.m_41619_()) {
                graphics.m_280557_(f_96547_, Component.m_237115_(KEY_PIN), mouseX, mouseY);
                return;
            }
            // The item's own tooltip, then the explanation, then what clearing does.
            List<Component> lines = new ArrayList<>(m_280553_(pinned));
            lines.add(Component.m_237119_());
            // f_96541_ may be null, in which case explanation gets a null level and adds no lines
            // between the blank line and the clear line.
            lines.addAll(explanation(f_96541_ == null ? null : f_96541_.f_91073_, pinned));
            lines.add(Component.m_237115_(KEY_CLEAR)
                    .m_130940_(ChatFormatting.DARK_GRAY));
            graphics.m_280677_(f_96547_, lines, pinned.m_150921_(), mouseX, mouseY);
            return;
        }
        super.m_280072_(graphics, mouseX, mouseY);
    }

    /** What the maid must do for the pinned product, on the given level (empty without a level). */
    static List<Component> explanation(@Nullable Level level, ItemStack pinned) {
        // Without a level no recipe lookup is possible, so nothing is returned.
        if (level == null) {
            return List.of();
        }
        // Two lookups: the pinned stack's product id, then the recipe for that id. If either
        // fails, the result is a single red not-assembly line.
        Optional<Recipe<?>> recipe = AssemblyRecipes.productIdOf(level, pinned)
                .flatMap(id -> AssemblyRecipes.byId(level, id));
        if (recipe.isEmpty()) {
            return List.of(Component.m_237115_(KEY_NOT_ASSEMBLY)
                    .m_130940_(ChatFormatting.RED));
        }
        // At most two lines come back: the starting material, then either the step count or the
        // held ingredient.
        List<Component> lines = new ArrayList<>(2);
        ItemStack starting = AssemblyRecipes.startingMaterialOf(recipe.get());
        // An empty starting material reuses the not-assembly text as its name.
        Component startingName = starting.m_41619_()
                ? Component.m_237115_(KEY_NOT_ASSEMBLY) : starting.m_41786_();
        lines.add(Component.m_237110_(KEY_STARTING, startingName));
        int steps = AssemblyRecipes.stepCount(recipe.get());
        // Recipes with steps report only the count, so 3 steps gives the starting line plus a
        // steps line with 3; only stepless recipes describe the held item.
        if (steps > 0) {
            lines.add(Component.m_237110_(KEY_STEPS, steps));
            return lines;
        }
        // Stepless case: name the ingredient the maid must hold, or use the not-assembly text when
        // the recipe gives none.
        Optional<Ingredient> held = AssemblyRecipes.requiredHeldOf(recipe.get());
        Component heldName = held.<Component>map(AssemblyTaskConfigScreen::nameOf)
                .orElseGet(() -> Component.m_237115_(KEY_NOT_ASSEMBLY));
        lines.add(Component.m_237110_(KEY_HELD, heldName));
        return lines;
    }

    /**
     * Names an ingredient by its first matching stack; an ingredient with no matches gives an
     * empty component, so the held line shows no name.
     */
    private static Component nameOf(Ingredient ingredient) {
        ItemStack[] matches = ingredient.m_43908_();
        return matches.length == 0
                ? Component.m_237119_() : matches[0].m_41786_();
    }
}
