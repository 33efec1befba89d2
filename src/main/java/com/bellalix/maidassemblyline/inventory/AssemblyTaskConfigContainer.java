package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.create.AssemblyRecipes;
import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.network.StationPickPage;
import com.bellalix.maidassemblyline.network.StationUnbindPage;
import com.bellalix.maidassemblyline.network.StepPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationBindings;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.task.AssemblyRecipeData;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.inventory.container.task.TaskConfigContainer;

import java.util.List;
import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The maid's assembly task page: station and supply binds, the recipe pin and its step,
 * the speech toggle and the off-duty button.
 */
public class AssemblyTaskConfigContainer extends TaskConfigContainer
        implements ToolActionPage, StationPickPage, StationUnbindPage, StepPickPage {
    public static final MenuType<AssemblyTaskConfigContainer> TYPE = Menus.entityPage(AssemblyTaskConfigContainer::new);

    /**
     * The player slots take indices 0 to 35, so the ghost slot added after them is index 36.
     */
    private static final int PLAYER_SLOTS = 36;
    /**
     * In quick-move, indices below 27 count as the main inventory and 27 to 35 as the hotbar.
     */
    private static final int PLAYER_MAIN_SLOTS = 27;

    // All spatial constants come from the one PanelLayout rule (CONFIG_PAGE).
    public static final int PANEL_X = PanelLayout.CONFIG_PAGE.x();
    public static final int PANEL_Y = PanelLayout.CONFIG_PAGE.y();
    public static final int PANEL_W = PanelLayout.CONFIG_PAGE.w();
    public static final int PANEL_H = PanelLayout.CONFIG_PAGE.h();
    public static final int TITLE_Y = PanelLayout.CONFIG_PAGE.titleY();

    // Five rows: station, supply, pinned recipe, speech, and step.
    public static final int ROW_STATION_Y = PanelLayout.CONFIG_PAGE.rowY(1);
    public static final int ROW_SUPPLY_Y = PanelLayout.CONFIG_PAGE.rowY(2);
    public static final int ROW_RECIPE_Y = PanelLayout.CONFIG_PAGE.rowY(3);
    public static final int ROW_SPEECH_Y = PanelLayout.CONFIG_PAGE.rowY(4);
    public static final int ROW_STEP_Y = PanelLayout.CONFIG_PAGE.rowY(5);

    public static final int LABEL_X = PanelLayout.CONFIG_PAGE.labelX();
    public static final int LABEL_W = 44;
    public static final int VALUE_X = PANEL_X + 56;
    public static final int BUTTON_X = PanelLayout.CONFIG_PAGE.buttonX();

    // The pin ghost slot sits on the recipe row.
    public static final int PIN_X = PanelLayout.CONFIG_PAGE.pickX();
    public static final int PIN_Y = ROW_RECIPE_Y + 1;

    // Holds the pinned product shown in the ghost slot.
    private final SimpleContainer display = new SimpleContainer(1);

    public AssemblyTaskConfigContainer(int id, Inventory inventory, int entityId) {
        super(TYPE, id, inventory, entityId);
        // Without a maid no ghost slot is added, so the container holds only the player slots.
        if (maid != null) {
            // The ghost slot comes after the 36 player slots, so its clicks land on index 36.
            this.m_38897_(GhostSlot.at(display, PIN_X, PIN_Y));
            // Only the server reads the pin from the maid into the display.
            if (!maid.m_9236_().f_46443_) {
                PinSlot.readPin(maid, display);
            }
        }
    }

    // ===== display reads =====

    /** The pinned product shown in the ghost slot. */
    public ItemStack pinnedProduct() {
        return display.m_8020_(0);
    }

    /** Whether the maid has a bound workstation. */
    public boolean hasStation() {
        return maid != null && MaidStation.spot(maid) != null;
    }

    /** Whether the maid draws stock from anywhere: at least one supply link. */
    public boolean hasSupply() {
        return maid != null && !MaidStation.spots(maid).isEmpty();
    }

    /** The bound workstation, or {@code null} when none is bound. */
    @Nullable
    public BoundSpot station() {
        return maid == null ? null : MaidStation.spot(maid);
    }

    /** The lead supply, or {@code null} when none is bound. */
    @Nullable
    public BoundSpot supply() {
        return maid == null ? null : BoundSpot.lead(MaidStation.spots(maid));
    }

    /** How many supplies are bound. */
    public int supplyCount() {
        return maid == null ? 0 : MaidStation.spots(maid).size();
    }

    /** Every bound spot of one library {@code kind} (empty if unbound or unmapped). */
    public List<BoundSpot> bound(StationKind kind) {
        if (maid == null) {
            return List.of();
        }
        // STANDBY and any other kind map to nothing here, so they always give an empty list.
        return switch (kind) {
            case WORKSTATION -> {
                BoundSpot spot = MaidStation.spot(maid);
                yield spot == null ? List.<BoundSpot>of() : List.of(spot);
            }
            case SITE -> MaidStation.spots(maid);
            default -> List.<BoundSpot>of();
        };
    }

    /** Whether the speech toggle reads OFF. */
    public boolean isSpeechSilent() {
        return maid != null && MaidSpeech.isSilent(maid);
    }

    // ===== the pinned step =====

    /** The pinned step resolved against the pinned recipe, or {@code -1} when there is no pin. */
    public int chosenStep() {
        AssemblyRecipeData data = recipeData();
        return data == null ? -1 : chosenStep(data, stepCount());
    }

    /**
     * Resolve a pin to a step against a recipe of {@code positions} steps: {@code -2} (full)
     * passes through, any other negative reads as {@code -1}; a real step is clamped into
     * {@code [0, positions]}, and a recipe without steps gives {@code -1}.
     */
    public static int chosenStep(AssemblyRecipeData data, int positions) {
        // A full pin is kept as is even when the recipe has no steps.
        if (data.step() == -2) {
            return -2;
        }
        if (data.step() < 0) {
            return -1;
        }
        // The clamp includes positions itself: with positions 5, step 7 gives 5 and step 3 gives
        // 3. With positions 0, any step gives -1.
        return positions <= 0 ? -1 : Math.min(Math.max(data.step(), 0), positions);
    }

    /** The pinned recipe, if it resolves. */
    public Optional<Recipe<?>> pinnedRecipe() {
        Level level = maid == null ? null : maid.m_9236_();
        AssemblyRecipeData data = recipeData();
        return level != null && data != null ? AssemblyRecipes.pinned(level, data) : Optional.empty();
    }

    /** The pinned recipe's id. */
    public Optional<ResourceLocation> pinnedRecipeId() {
        AssemblyRecipeData data = recipeData();
        return data == null ? Optional.empty() : data.recipeId();
    }

    /** Number of steps in the pinned recipe, {@code 0} when nothing resolves. */
    public int stepCount() {
        Level level = maid == null ? null : maid.m_9236_();
        AssemblyRecipeData data = recipeData();
        return level != null && data != null ? sequenceLengthOf(level, data) : 0;
    }

    /** Sequence length of {@code data}'s pinned recipe ({@code 0} when unresolved). */
    public static int sequenceLengthOf(Level level, AssemblyRecipeData data) {
        return AssemblyRecipes.pinned(level, data).map(AssemblyRecipes::sequenceLength).orElse(0);
    }

    @Nullable
    private AssemblyRecipeData recipeData() {
        // A null data key reads as no pin, the same as having no maid.
        return maid == null || AssemblyTaskData.RECIPE == null ? null : maid.getData(AssemblyTaskData.RECIPE);
    }

    /** The step label: "full" for {@code -2}, "any" for other negatives, "feed" for 0, else "step N". */
    public static Component stepLabel(int step) {
        if (step == -2) {
            return Component.m_237115_("gui.maidassemblyline.assembly_config.step_full");
        }
        if (step < 0) {
            return Component.m_237115_("gui.maidassemblyline.assembly_config.step_any");
        }
        return step == 0
                ? Component.m_237115_("gui.maidassemblyline.assembly_config.step_feed")
                : Component.m_237110_("gui.maidassemblyline.assembly_config.step_nth", step);
    }

    // ===== packet actions (the screen's buttons) =====

    @Override
    public void handle(ServerPlayer player, int action) {
        // This guard also covers a null maid, so each action below can use maid directly.
        if (AssemblyPanels.maidUnreachable(maid, player)) {
            return;
        }
        // Codes 0 and 4 both take the maid off duty, and unknown codes are ignored.
        switch (action) {
            case 0 -> offDuty(player);
            case 1 -> {
                AssemblyPanels.clearStation(maid, player);
                // The ghost slot is read again from the maid after each clear, so it shows the pin
                // as it is now stored.
                refreshPin();
            }
            case 2 -> {
                AssemblyPanels.clearSupply(maid, player);
                refreshPin();
            }
            case 3 -> {
                AssemblyPanels.clearRecipe(maid, player);
                refreshPin();
            }
            case 4 -> offDuty(player);
            case 5 -> toggleSpeech();
            default -> {
            }
        }
    }

    /**
     * Set the pinned step. A valid step is stored and announced; an out-of-range step or a
     * missing or stepless pin is silently dropped.
     */
    @Override
    public void handleStep(ServerPlayer player, int step) {
        if (AssemblyPanels.maidUnreachable(maid, player)) {
            return;
        }
        AssemblyRecipeData current = recipeData();
        // A pin without a recipe id has no steps to choose from, so nothing is stored.
        if (current == null || current.recipeId().isEmpty()) {
            return;
        }
        int positions = stepCount();
        // Accepted values are -2, -1 and 0 to positions. With positions 4, that is -2, -1 and 0 to
        // 4, while 5 and -3 are dropped.
        boolean legal = step == -2 || step >= -1 && step <= positions;
        // A recipe with no steps rejects every value, including -1 and -2.
        if (positions <= 0 || !legal) {
            return;
        }
        // Only the step changes; the recipe id is carried over from the current pin.
        maid.setAndSyncData(AssemblyTaskData.RECIPE, new AssemblyRecipeData(current.recipeId(), step));
        player.m_213846_(ChatLines.assembly("step_set", stepLabel(step)));
    }

    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int id) {
        if (AssemblyPanels.maidUnreachable(maid, player)) {
            return;
        }
        AssemblyPanels.bind(maid, player, kind, id);
    }

    /** Forget {@code id} from a library tab: the station on a WORKSTATION, that supply otherwise. */
    @Override
    public void handleUnbind(ServerPlayer player, StationKind kind, int id) {
        if (AssemblyPanels.maidUnreachable(maid, player)) {
            // Unlike the other handlers, an unreachable maid gets a red line here instead of
            // silence.
            player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        // STANDBY spots are never released from this page.
        if (kind == StationKind.STANDBY) {
            return;
        }
        StationEntry entry = StationLibrary.get(server).byId(kind, id);
        if (entry == null) {
            return;
        }
        // A spot that is not bound to this maid ends the unbind without a message.
        if (!StationBindings.release(maid, kind, 0, entry)) {
            return; // that spot isn't bound here
        }
        if (kind == StationKind.WORKSTATION) {
            player.m_213846_(ChatLines.assembly("station_cleared", maid.m_7755_()));
        } else {
            // The count is read after the release, so the removed supply is no longer in it.
            player.m_213846_(ChatLines.assembly("supply_removed",
                    maid.m_7755_(), entry.pos().m_123341_(), entry.pos().m_123342_(), entry.pos().m_123343_(),
                    MaidStation.spots(maid).size()));
        }
    }

    // ===== lifecycle panel strip =====

    private void toggleSpeech() {
        MaidSpeech.toggle(maid);
    }

    /** Take the maid off duty, then close the page. */
    private void offDuty(ServerPlayer player) {
        ItemAssemblyTool.takeOffDutyAndAnnounce(maid, player);
        player.m_6915_();
    }

    // ===== the ghost slot =====

    @Override
    public void m_150399_(int slotId, int dragType, ClickType clickType, Player player) {
        // Every slot except the ghost slot keeps the normal click handling.
        if (slotId != PLAYER_SLOTS) {
            super.m_150399_(slotId, dragType, clickType, player);
            return;
        }
        // A click on the ghost slot only rewrites the pin; no item is taken from or given to the
        // player.
        GhostSlot.handleClick(this, clickType, player, display.m_8020_(0),
                (stack, p) -> PinSlot.writePin(maid, display, stack, p));
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= this.f_38839_.size()) {
            // Returning an empty stack from every branch ends the shift-click loop after a single
            // pass.
            return ItemStack.f_41583_;
        }
        if (index == PLAYER_SLOTS) {
            // Shift-clicking the ghost slot clears the pin.
            PinSlot.writePin(maid, display, ItemStack.f_41583_, player);
            return ItemStack.f_41583_;
        }
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) {
            return ItemStack.f_41583_;
        }
        ItemStack stack = slot.m_7993_();
        // A pinnable stack is pinned without being moved; anything else moves between
        // the main inventory and the hotbar.
        if (!AssemblyRecipes.productIdOf(player.m_9236_(), stack).isEmpty()) {
            PinSlot.writePin(maid, display, stack, player);
            return ItemStack.f_41583_;
        }
        boolean fromMain = index < PLAYER_MAIN_SLOTS;
        int start = fromMain ? PLAYER_MAIN_SLOTS : 0;
        int end = fromMain ? PLAYER_SLOTS : PLAYER_MAIN_SLOTS;
        // The end index is exclusive, so the hotbar range 27 to 36 stops before the ghost slot.
        if (m_38903_(stack, start, end, false)) {
            slot.m_6654_();
        }
        return ItemStack.f_41583_;
    }

    /** Re-read the pin into the ghost slot on the server side. */
    private void refreshPin() {
        if (maid != null && !maid.m_9236_().f_46443_) {
            PinSlot.readPin(maid, this.display);
        }
    }
}
