package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.create.AssemblyRecipes;
import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.network.StationPickPage;
import com.bellalix.maidassemblyline.network.ToolActionPage;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * The work schedule panel of the maid bound to an assembly tool: shows her station,
 * supply area, pinned product and speech setting, and lets the player pick or unbind
 * them and toggle her speech.
 */
public class AssemblyToolContainer extends AbstractContainerMenu implements ToolActionPage, StationPickPage {

    /**
     * The reader takes the maid name, then the station spot, then the supply spot. This must match
     * the order the buffer writer in openFor uses.
     */
    public static final MenuType<AssemblyToolContainer> TYPE = IForgeMenuType.create(
            (id, inv, data) -> new AssemblyToolContainer(id, inv, data.m_130277_(),
                    readSpot(data), readSpot(data)));

    /** Panel dimensions from the shared page layout. */
    public static final int PANEL_W = PanelLayout.FULL_PAGE.w();
    public static final int PANEL_H = PanelLayout.FULL_PAGE.h();

    /** Title and row positions, and the button column x, from the shared page layout. */
    public static final int TITLE_Y = PanelLayout.FULL_PAGE.titleY();
    public static final int ROW_MAID_Y = PanelLayout.FULL_PAGE.rowY(1);
    public static final int ROW_STATION_Y = PanelLayout.FULL_PAGE.rowY(2);
    public static final int ROW_SUPPLY_Y = PanelLayout.FULL_PAGE.rowY(3);
    public static final int ROW_RECIPE_Y = PanelLayout.FULL_PAGE.rowY(4);
    public static final int ROW_SPEECH_Y = PanelLayout.FULL_PAGE.rowY(5);
    public static final int BUTTON_X = PanelLayout.FULL_PAGE.buttonX();

    /** The pinned product slot's menu coordinates, on the recipe row. */
    public static final int PIN_X = PanelLayout.FULL_PAGE.pickX();
    public static final int PIN_Y = ROW_RECIPE_Y + 1;

    /** Player inventory region (3×9 grid + hotbar). */
    public static final int INV_X = 20;
    public static final int INV_Y = PANEL_H + 4;

    /**
     * Menu indices 0–26 are the main grid and 27–35 the hotbar, so 36 is the ghost slot added last
     * in the constructor.
     */
    private static final int PLAYER_SLOTS = 36;
    private static final int PLAYER_MAIN_SLOTS = 27;

    /**
     * Each flag is a distinct power of two, OR-ed together into the single DATA_FLAGS value.
     */
    private static final int FLAG_STATION = 1;
    private static final int FLAG_SUPPLY = 2;
    private static final int FLAG_PAIRING = 4;
    private static final int FLAG_SILENT = 8;
    /** This maid's worksite / supply area is in another dimension than the player right now. */
    private static final int FLAG_STATION_FAR = 16;
    private static final int FLAG_SUPPLY_FAR = 32;
    /** The open-time worksite / supply area is still this maid's exact worksite / area. */
    private static final int FLAG_STATION_KNOWN = 64;
    private static final int FLAG_SUPPLY_KNOWN = 128;

    /** Synced data: flag bits, then station and supply area x, y, z. */
    private static final int DATA_FLAGS = 0;
    private static final int DATA_STATION_X = 1;
    private static final int DATA_SUPPLY_X = 4;
    private static final int DATA_COUNT = 7;

    /**
     * Values stay zero until the first server write is synced. Until then every flag reads false
     * and both positions read 0, 0, 0.
     */
    private final ContainerData synced = new ContainerData() {
        private final int[] values = new int[DATA_COUNT];

        @Override
        public int m_6413_(int index) {
            return values[index];
        }

        @Override
        public void m_8050_(int index, int value) {
            values[index] = value;
        }

        @Override
        public int m_6499_() {
            return values.length;
        }
    };

    /** Null on the client-side menu (display only). */
    @Nullable
    private final EntityMaid maid;
    /** Display name, carried by the open payload — the maid may not be resolvable client-side. */
    private final String maidName;
    /** The bindings as they were when the panel opened. */
    @Nullable private final BoundSpot stationAtOpen;
    @Nullable private final BoundSpot supplyAtOpen;

    /** Display copy of the pinned product shown by the ghost slot — see PinSlot. */
    private final SimpleContainer display = new SimpleContainer(1);

    /**
     * Uses the first hand holding an assembly tool, main hand before off hand. Without a tool in
     * either hand it returns silently.
     */
    public static void openFor(ServerPlayer player) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack held = player.m_21120_(hand);
            if (!(held.m_41720_() instanceof ItemAssemblyTool)) continue;
            UUID id = ItemAssemblyTool.boundMaid(held);
            if (id == null) {
                player.m_213846_(ChatLines.assemblyRed("no_maid"));
                return;
            }
            EntityMaid maid = ItemAssemblyTool.findAnywhere(level.m_7654_(), id);
            // A maid that is not found, or that fails either check, gets the same unreachable
            // message.
            if (maid == null || !maid.m_6084_() || !maid.m_21830_(player)) {
                player.m_213846_(ChatLines.assemblyRed("maid_unreachable"));
                return;
            }
            NetworkHooks.openScreen(player, new SimpleMenuProvider(
                            (windowId, inv, p) -> new AssemblyToolContainer(windowId, inv, maid),
                            Component.m_237115_("gui.maidassemblyline.work_schedule.title")),
                    buf -> {
                        // Payload order is name, station spot, supply spot, which is what TYPE
                        // reads back.
                        buf.m_130070_(maid.m_7755_().getString());
                        writeSpot(buf, MaidStation.spot(maid));
                        // Only the lead supply spot is sent; any further supply spots are not
                        // shown.
                        writeSpot(buf, BoundSpot.lead(MaidStation.spots(maid)));
                    });
            return;
        }
    }

    /** Client-side constructor — display only, no maid reference. */
    private AssemblyToolContainer(int id, Inventory inv, String maidName,
                                  @Nullable BoundSpot stationAtOpen, @Nullable BoundSpot supplyAtOpen) {
        this(id, inv, null, maidName, stationAtOpen, supplyAtOpen);
    }

    /** Server-side constructor. */
    public AssemblyToolContainer(int id, Inventory inv, EntityMaid maid) {
        // Reads the same calls as the open payload, so the server's open-time snapshot lines up
        // with the client's.
        this(id, inv, maid, maid.m_7755_().getString(), MaidStation.spot(maid), BoundSpot.lead(MaidStation.spots(maid)));
    }

    private AssemblyToolContainer(int id, Inventory inv, @Nullable EntityMaid maid, String maidName,
                                  @Nullable BoundSpot stationAtOpen, @Nullable BoundSpot supplyAtOpen) {
        super(TYPE, id);
        this.maid = maid;
        this.maidName = maidName;
        this.stationAtOpen = stationAtOpen;
        this.supplyAtOpen = supplyAtOpen;
        // Player 3×9 main grid, then the hotbar below it.
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 9; c++) {
                m_38897_(new Slot(inv, c + r * 9 + 9, INV_X + c * 18, INV_Y + 18 + r * 18));
            }
        }
        for (int c = 0; c < 9; c++) {
            // The grid ends at INV_Y + 18 + 54 = INV_Y + 72, so the hotbar sits 4 pixels below it.
            m_38897_(new Slot(inv, c, INV_X + c * 18, INV_Y + 76));
        }
        // The pinned product ghost slot, on the recipe row.
        m_38897_(GhostSlot.at(display, PIN_X, PIN_Y));
        // Data slots must be registered before refresh, because writing a data value indexes into
        // the registered slots.
        m_38884_(synced);
        // Only the server-built menu has a maid. The client receives these values through the data
        // sync instead.
        if (maid != null && !maid.m_9236_().f_46443_) {
            refresh(inv.f_35978_);
        }
    }

    // ── Client-side reads ───────────────────────────────────────────────

    /** The maid's display name, carried by the open payload. */
    public String maidName() {
        return maidName;
    }

    public boolean hasStation() {
        return flag(FLAG_STATION);
    }

    public boolean hasSupply() {
        return flag(FLAG_SUPPLY);
    }

    /** {@code true} when this maid's station is bound in a different dimension now. */
    public boolean isStationElsewhere() {
        return flag(FLAG_STATION_FAR);
    }

    /** {@code true} when this maid's supply area is bound in a different dimension now. */
    public boolean isSupplyElsewhere() {
        return flag(FLAG_SUPPLY_FAR);
    }

    public boolean hasPairing() {
        return flag(FLAG_PAIRING);
    }

    public boolean isSpeechSilent() {
        return flag(FLAG_SILENT);
    }

    /** Live station position from the synced data, without dimension. */
    private BlockPos station() {
        return position(DATA_STATION_X);
    }

    private BlockPos supply() {
        return position(DATA_SUPPLY_X);
    }

    public BoundSpot stationSpot() {
        return snapshot(FLAG_STATION_KNOWN, stationAtOpen, station());
    }

    public BoundSpot supplySpot() {
        return snapshot(FLAG_SUPPLY_KNOWN, supplyAtOpen, supply());
    }

    /**
     * After a rebind the KNOWN flag clears, and the panel falls back to the live position with no
     * dimension.
     */
    private BoundSpot snapshot(int flag, @Nullable BoundSpot opened, BlockPos live) {
        // The open-time spot while it still matches the binding; otherwise the live
        // synced position with no dimension.
        return flag(flag) && opened != null ? opened : BoundSpot.anywhere(live);
    }

    private static void writeSpot(FriendlyByteBuf buf, @Nullable BoundSpot spot) {
        // A spot without a dimension is written exactly like no spot, so it arrives on the client
        // as null.
        ResourceKey<Level> dim = spot == null ? null : spot.dimension();
        buf.writeBoolean(dim != null);
        if (dim != null) {
            buf.m_130085_(dim.m_135782_());
            buf.m_130064_(spot.pos());
        }
    }

    @Nullable
    private static BoundSpot readSpot(FriendlyByteBuf data) {
        // Must read the fields in writeSpot's order: presence flag, dimension location, then
        // position.
        if (!data.readBoolean()) return null;
        return new BoundSpot(
                ResourceKey.m_135785_(Registries.f_256858_, data.m_130281_()),
                data.m_130135_());
    }

    /** The bound spots of the given kind: the station for a workstation, the supply
     *  area for a site; empty when unbound. */
    public List<BoundSpot> bound(StationKind kind) {
        // Each kind yields at most one spot; any other kind is always empty.
        return switch (kind) {
            case WORKSTATION -> hasStation() ? List.of(stationSpot()) : List.of();
            case SITE -> hasSupply() ? List.of(supplySpot()) : List.of();
            default -> List.of();
        };
    }

    /** The pinned product slot's current display stack (a copy — never the player's real item). */
    public ItemStack pinnedProduct() {
        return display.m_8020_(0);
    }

    // ── Actions ─────────────────────────────────────────────────────────

    /**
     * Server-side action dispatcher for the panel's buttons: 0 and 4 take the maid off
     * duty, 1–3 clear station, supply area and recipe, 5 toggles speech.
     */
    @Override
    public void handle(ServerPlayer player, int action) {
        // Every action is dropped once the maid is unreachable.
        if (AssemblyPanels.maidUnreachable(maid, player)) return;
        switch (action) {
            case 0, 4 ->
                    unbindAll(player);
            case 1 -> {
                AssemblyPanels.clearStation(maid, player);
                refresh(player);
            }
            case 2 -> {
                AssemblyPanels.clearSupply(maid, player);
                refresh(player);
            }
            case 3 -> {
                AssemblyPanels.clearRecipe(maid, player);
                refresh(player);
            }
            case 5 -> toggleSpeech(player);
            default -> {}
        }
    }

    /** Binds the picked station or supply area to the maid. */
    @Override
    public void handlePick(ServerPlayer player, StationKind kind, int id) {
        // The same reachability guard as the button actions, applied before binding.
        if (AssemblyPanels.maidUnreachable(maid, player)) return;
        AssemblyPanels.bind(maid, player, kind, id);
        refresh(player);
    }

    /** Toggles the maid's speech and resyncs the panel. */
    private void toggleSpeech(ServerPlayer player) {
        MaidSpeech.toggle(maid);
        refresh(player);
    }

    /** Takes the maid off duty and closes the panel. */
    private void unbindAll(ServerPlayer player) {
        ItemAssemblyTool.takeOffDutyAndAnnounce(maid, player);
        // The panel closes after the maid goes off duty.
        player.m_6915_();
    }

    /**
     * Re-read live state into the synced slots. Called on open and after each action.
     */
    private void refresh(Player player) {
        // A no-op on the client-side menu, which has no maid.
        if (maid == null || maid.m_9236_().f_46443_) return;
        // The FAR flags compare against the player's dimension as of this refresh only.
        ResourceKey<Level> here = player.m_9236_().m_46472_();
        var station = MaidStation.spot(maid);
        var supplies = MaidStation.spots(maid);
        var supply = BoundSpot.lead(supplies);
        // For example, station and supply both bound, supply in another dimension, speech silent
        // and neither snapshot still matching gives 1 + 2 + 8 + 32 = 43.
        int flags = (station != null ? FLAG_STATION : 0)
                | (supply != null ? FLAG_SUPPLY : 0)
                | (ItemAssemblyTool.pairedTool(maid) != null ? FLAG_PAIRING : 0)
                | (MaidSpeech.isSilent(maid) ? FLAG_SILENT : 0)
                | (station != null && station.isAwayFrom(here) ? FLAG_STATION_FAR : 0)
                | (supply != null && supply.isAwayFrom(here) ? FLAG_SUPPLY_FAR : 0)
                | (stillDescribes(station, stationAtOpen) ? FLAG_STATION_KNOWN : 0)
                | (stillDescribes(supply, supplyAtOpen) ? FLAG_SUPPLY_KNOWN : 0);
        m_7511_(DATA_FLAGS, flags);
        writePosition(DATA_STATION_X, station == null ? null : station.pos());
        writePosition(DATA_SUPPLY_X, supply == null ? null : supply.pos());
        // Reload the pinned product from the maid.
        PinSlot.readPin(maid, display);
    }

    /** Whether the open-time snapshot still describes this maid's current binding. */
    private static boolean stillDescribes(@Nullable BoundSpot bound, @Nullable BoundSpot atOpen) {
        // A binding without a dimension never counts as known. This matches writeSpot sending no
        // snapshot for one.
        return bound != null && bound.dimension() != null && bound.equals(atOpen);
    }

    private void writePosition(int dataIndex, @Nullable BlockPos pos) {
        m_7511_(dataIndex, pos == null ? 0 : pos.m_123341_());
        m_7511_(dataIndex + 1, pos == null ? 0 : pos.m_123342_());
        m_7511_(dataIndex + 2, pos == null ? 0 : pos.m_123343_());
    }

    private boolean flag(int bit) {
        return (synced.m_6413_(DATA_FLAGS) & bit) != 0;
    }

    private BlockPos position(int dataIndex) {
        return new BlockPos(synced.m_6413_(dataIndex), synced.m_6413_(dataIndex + 1), synced.m_6413_(dataIndex + 2));
    }

    // ── Pinned product slot (ghost) — the click mechanics are GhostSlot's ──

    @Override
    public void m_150399_(int slotId, int dragType, ClickType clickType, Player player) {
        // Only index 36 is the ghost slot; every other slot keeps the vanilla click handling.
        if (slotId != PLAYER_SLOTS) { // not the ghost slot
            super.m_150399_(slotId, dragType, clickType, player);
            return;
        }
        // The carried stack is written as the pin; the player keeps the real item.
        GhostSlot.handleClick(this, clickType, player, display.m_8020_(0), (held, p) -> PinSlot.writePin(maid, display, held, p));
    }

    /** Shift-click: a stack with an assembly product becomes the pin; other stacks move
     *  between main inventory and hotbar. */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (index < 0 || index >= this.f_38839_.size()) return ItemStack.f_41583_;
        // Shift-clicking the ghost cell clears the pin and moves nothing.
        if (index == PLAYER_SLOTS) { // the ghost slot: clears the pin
            PinSlot.writePin(maid, display, ItemStack.f_41583_, player);
            return ItemStack.f_41583_;
        }
        Slot slot = this.f_38839_.get(index);
        if (!slot.m_6657_()) return ItemStack.f_41583_;
        ItemStack stack = slot.m_7993_();
        // A stack with an assembly product is pinned, and the real stack stays in its slot.
        if (!AssemblyRecipes.productIdOf(player.m_9236_(), stack).isEmpty()) {
            PinSlot.writePin(maid, display, stack, player);
            // Returning empty ends the shift-click repeat loop after one pass.
            return ItemStack.f_41583_;
        }
        // Everything else: the panel has no storage — keep shift-click functional
        // between inventory and hotbar instead of eating the item.
        boolean inventory = index < PLAYER_MAIN_SLOTS;
        int from = inventory ? PLAYER_MAIN_SLOTS : 0;
        int to = inventory ? PLAYER_SLOTS : PLAYER_MAIN_SLOTS;
        if (m_38903_(stack, from, to, false)) {
            // The move changes the stack in place, so the source slot is marked changed.
            slot.m_6654_();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public boolean m_6875_(Player player) {
        // The panel stays open only while the maid remains reachable.
        return !AssemblyPanels.maidUnreachable(maid, player);
    }
}
