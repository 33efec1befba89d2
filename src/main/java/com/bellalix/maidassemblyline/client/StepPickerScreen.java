package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.create.AssemblyRecipes;
import com.bellalix.maidassemblyline.inventory.AssemblyTaskConfigContainer;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.network.StepPickMessage;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.content.processing.sequenced.SequencedRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

/**
 * Picks a step off the recipe's own step list: parking, the starting material, the depot, then every
 * step of the sequence in order, each with the held item it needs on its right. Only Deployer steps
 * with a known held item can be picked; picking a row sends a {@code StepPickMessage} and closes.
 */
public class StepPickerScreen extends RowListScreen {
    /**
     * Panel width; the right edge of both columns mirrors the left margin at WINDOW_W - TEXT_X
     * (240 - 8 = 232).
     */
    private static final int WINDOW_W = 240;
    private static final int TEXT_X = 8;
    /**
     * The name column runs from x 8 to 96, leaving a 4-pixel gap before the requirement column at
     * 100; the requirement gets 232 - 100 = 132 pixels.
     */
    private static final int NAME_W = 88;
    private static final int NEED_X = 100;
    /** Right edge of the requirement column; its text clips at it. */
    private static final int NEED_RIGHT = 232;

    private static final String KEY_TITLE = "gui.maidassemblyline.assembly_config.step_title";
    private static final String KEY_STARTING = "gui.maidassemblyline.assembly_config.starting";
    private static final String KEY_HELD = "gui.maidassemblyline.assembly_config.held";
    private static final String KEY_NEEDS_DEPOT = "gui.maidassemblyline.assembly_config.needs_depot";
    private static final String KEY_NOT_ASSEMBLY = "gui.maidassemblyline.assembly_config.not_assembly";
    private static final String KEY_FOREIGN = "gui.maidassemblyline.assembly_config.step_foreign";

    private final ResourceLocation recipeId;
    private final int containerId;
    /** First visible row. */
    private int scroll;

    /** One listed task: its step index (carried to the server), its title, its requirement, and whether
     *  it can be picked. */
    private record Row(int step, Component name, Component requirement, boolean runnable) {}

    public StepPickerScreen(ResourceLocation recipeId, Screen returnTo, int containerId) {
        super(Component.m_237115_(KEY_TITLE), returnTo);
        this.recipeId = recipeId;
        this.containerId = containerId;
        // 172 high: seven 18-pixel lines starting at y 26 end at 152, and the count footer sits at
        // 156.
        setWindowSize(WINDOW_W, 172);
    }

    /** Parking, the starting material, the depot and every sequence step, in recipe order. */
    private List<Row> rows() {
        // Rebuilt on every frame, click and scroll rather than cached. With no level, or no
        // sequenced recipe under this id, the list is empty and nothing can be picked.
        ClientLevel level = f_96541_ == null ? null : f_96541_.f_91073_;
        if (level == null) {
            return List.of();
        }
        Optional<SequencedAssemblyRecipe> resolved = AssemblyRecipes.byId((Level) (Object) level, recipeId)
                .filter(SequencedAssemblyRecipe.class::isInstance)
                .map(SequencedAssemblyRecipe.class::cast);
        if (resolved.isEmpty()) {
            return List.of();
        }
        SequencedAssemblyRecipe sequence = resolved.get();
        List<Row> rows = new ArrayList<>();
        // Parking (NONE = -1) is selectable.
        rows.add(new Row(-1, AssemblyTaskConfigContainer.stepLabel(-1), Component.m_237119_(), true));
        ItemStack starting = AssemblyRecipes.startingMaterialOf(sequence);
        Component startingName = starting.m_41619_()
                ? Component.m_237115_(KEY_NOT_ASSEMBLY) : starting.m_41786_();
        // Step values are not row positions. Rows go parking (-1), starting material (0), depot
        // (-2), then sequence steps 1..n, so the server gets the step value, never the row index.
        rows.add(new Row(0, AssemblyTaskConfigContainer.stepLabel(0),
                Component.m_237110_(KEY_STARTING, startingName), true));
        // The depot row is selectable as well.
        rows.add(new Row(-2, AssemblyTaskConfigContainer.stepLabel(-2),
                Component.m_237115_(KEY_NEEDS_DEPOT), true));
        List<SequencedRecipe<?>> steps = sequence.getSequence();
        for (int index = 0; index < steps.size(); index++) {
            // Sequence steps count from 1 because 0 is taken by the starting material.
            int step = index + 1;
            Recipe<?> entry = steps.get(index).getRecipe();
            // Only Deployer steps with a known held item can be picked.
            Optional<Ingredient> held = AssemblyRecipes.isDeployerStep(entry)
                    ? AssemblyRecipes.requiredHeldOf(entry) : Optional.empty();
            // A step that is not a Deployer step, or has no known held item, is still listed with
            // the step_foreign text but cannot be picked.
            rows.add(new Row(step, AssemblyTaskConfigContainer.stepLabel(step),
                    held.map(StepPickerScreen::heldLine)
                            .orElseGet(() -> Component.m_237115_(KEY_FOREIGN)),
                    held.isPresent()));
        }
        return rows;
    }

    private static Component heldLine(Ingredient held) {
        return Component.m_237110_(KEY_HELD, nameOf(held));
    }

    private static Component nameOf(Ingredient ingredient) {
        ItemStack[] matches = ingredient.m_43908_();
        // An ingredient with no matching stacks shows an empty name; otherwise only its first
        // match is named.
        return matches.length == 0 ? Component.m_237119_() : matches[0].m_41786_();
    }

    protected void renderWindow(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        drawPanel(graphics, WINDOW_W);
        drawHeading(graphics, TEXT_X, WINDOW_W - 16, KEY_TITLE);

        List<Row> rows = rows();
        // Compared against the visible line index, so it counts from the scroll position, not from
        // the first row.
        int hovered = rowAt(mouseX, mouseY, TEXT_X - 4, NEED_RIGHT, 0);
        // At most seven lines are drawn; lineAt gives null past the end, which stops the loop
        // early.
        for (int index = 0; index < 7; index++) {
            Row row = lineAt(rows, scroll, index);
            if (row == null) {
                break;
            }
            // Only pickable rows are highlighted, so the highlight matches what a click does. Line
            // 2 spans guiTop+62 to guiTop+78: 16 high, with a 2-pixel gap below.
            if (index == hovered && row.runnable()) {
                graphics.m_280509_(guiLeft + TEXT_X - 4, guiTop + 26 + index * 18,
                        guiLeft + WINDOW_W - TEXT_X + 4, guiTop + 26 + (index + 1) * 18 - 2,
                        0x40FFFFFF);
            }
            drawRow(graphics, index, row);
        }
        drawFooter(graphics, rows.size());
    }

    private void drawRow(GuiGraphics graphics, int index, Row row) {
        // Text sits 5 pixels into its 18-pixel line; line 0 is drawn at guiTop + 31.
        int textY = guiTop + 26 + index * 18 + 5;
        // Each column clips at its own edge: the name must not run into the requirement, nor either
        // into the window's right edge, however long the item names grow.
        int nameColor = row.runnable() ? 0xF2EDE4 : 0xC9C2B6;
        PanelDraw.clipped(graphics, f_96547_, row.name(), guiLeft + TEXT_X, textY, nameColor, NAME_W);
        PanelDraw.clipped(graphics, f_96547_, row.requirement(), guiLeft + NEED_X, textY, 0xC9C2B6,
                NEED_RIGHT - NEED_X);
    }

    private void drawFooter(GuiGraphics graphics, int size) {
        int textY = guiTop + 26 + 7 * 18 + 4;
        drawCount(graphics, size, scroll, guiLeft + WINDOW_W - TEXT_X, textY, 0xC9C2B6);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The shared chrome first.
        if (super.m_6375_(mouseX, mouseY, button)) {
            return true;
        }
        // Only the primary button picks; other buttons are left to other handlers.
        if (button != 0) {
            return false;
        }
        int index = rowAt(mouseX, mouseY, TEXT_X - 4, NEED_RIGHT, 0);
        // A negative index means the cursor is over no line.
        Row row = index < 0 ? null : lineAt(rows(), scroll, index);
        if (row == null) {
            return false;
        }
        if (!row.runnable()) {
            return true; // not selectable: swallowed, but no pick and the picker stays open
        }
        // Carries the step value, not the list position; closing right after keeps a second click
        // from sending another pick from this screen.
        AssemblyNetwork.CHANNEL.sendToServer(new StepPickMessage(containerId, row.step()));
        m_7379_();
        return true;
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (super.m_6050_(mouseX, mouseY, delta)) {
            return true;
        }
        // Wheel events outside the panel are left to whatever lies under them.
        if (!inWindow(mouseX, mouseY, WINDOW_W)) {
            return false;
        }
        int step = wheelStep(delta);
        int next = clampScroll(scroll + step, rows().size());
        if (step == 0 || next == scroll) {
            return false; // no room to scroll
        }
        scroll = next;
        return true;
    }
}
