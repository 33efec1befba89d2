package com.bellalix.maidassemblyline.item;

import com.bellalix.maidassemblyline.brain.AssemblyDuty;
import com.bellalix.maidassemblyline.brain.DutyHomeModeTask;
import com.bellalix.maidassemblyline.brain.DutyRecord;
import com.bellalix.maidassemblyline.create.AssemblyOperations;
import com.bellalix.maidassemblyline.network.AssemblyNetwork;
import com.bellalix.maidassemblyline.station.BoundSpot;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationLibrary;
import com.bellalix.maidassemblyline.task.AssemblyTask;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.bellalix.maidassemblyline.task.AssemblyToolData;
import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.simibubi.create.AllBlocks;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The assembly tool binds a maid to her assembly work.
 *
 * <ul>
 *   <li>Right-click an owned maid with this tool to pair her with it.</li>
 *   <li>Then click a station to bind it as her station, or sneak-click a
 *       chest to add it as one of her supplies.</li>
 * </ul>
 *
 * Bound blocks are also added to the shared {@link StationLibrary}.
 */
public class ItemAssemblyTool extends ItemBindingTool {
    // NBT keys of the tool's binding payload.
    static final String ROOT = "AssemblyBinding";
    /**
     * All three keys live inside the ROOT compound on the tool's stack.
     */
    static final String MAID = "Maid";
    static final String MAID_NAME = "MaidName";
    private static final String TOOL = "Tool";
    // 64 blocks, squared.
    static final double MAX_DISTANCE_SQR = 64.0 * 64.0;
    // Lang key prefix of the maid's chat bubbles.
    static final String BUBBLE_PREFIX = "chat_bubble.maidassemblyline.inner.assembly.";

    public ItemAssemblyTool() {
        super("tooltips.maidassemblyline.work_schedule.");
    }

    /**
     * Maid + tool: claim her, pair her with this tool and switch her to the
     * assembly task.
     */
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        // Non-maid targets pass, so other entity handling still applies.
        if (!(target instanceof EntityMaid maid)) {
            return InteractionResult.PASS;
        }
        if (player.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // A refused claim still returns SUCCESS, so the click is not passed on to anything else.
        if (!ToolPairing.claim(stack, maid, player)) {
            return InteractionResult.SUCCESS;
        }
        // Read before pair() sets her tool.
        boolean alreadyPaired = pairedTool(maid) != null;
        pair(stack, maid);
        TaskManager.findTask(AssemblyTask.UID).ifPresent(maid::setTask);
        // The bubble tells whether an earlier station binding carried over.
        maid.getChatBubbleManager().addTextChatBubble(BUBBLE_PREFIX + (MaidStation.has(maid) ? "station_kept" : "need_station"));
        if (alreadyPaired) {
            player.m_213846_(ChatLines.assemblyGold("maid_already", maid.m_7755_()));
        } else {
            player.m_213846_(ChatLines.assemblyGold("maid_selected", maid.m_7755_()));
        }
        player.m_5661_(Component.m_237115_(ChatLines.assemblyKey("click_station")), true);
        return InteractionResult.SUCCESS;
    }

    /** Whether the maid currently holds the assembly duty. */
    public static boolean hasDuty(EntityMaid maid) {
        // Either a duty record or a tool pairing counts as being on duty.
        return DutyRecord.anyBound(maid) || pairedTool(maid) != null;
    }

    /**
     * Stand the maid down: clear her duty records and tool pairing, and idle
     * her if she was on the assembly duty.
     */
    public static void takeOffDuty(EntityMaid maid) {
        // Runs before the duty records are cleared below.
        if (AssemblyDuty.seatedByUs(maid)) {
            AssemblyDuty.standUp(maid);
        }
        DutyRecord.clearAll(maid);
        MaidCarry.sync(maid);
        setPairedTool(maid, null);
        // Checked after the pairing is dropped. A maid on some other task keeps that task.
        if (AssemblyDuty.onDuty(maid)) {
            maid.setTask(TaskManager.getIdleTask());
        }
        DutyHomeModeTask.disarm(maid);
    }

    /**
     * Stand the maid down and unpair every tool in the player's inventory
     * that points at her.
     */
    public static void takeOffDuty(EntityMaid maid, Player player) {
        // Read before the duty is cleared, which drops her tool link.
        UUID herTool = pairedTool(maid);
        takeOffDuty(maid);
        Inventory inv = player.m_150109_();
        // A tool matches if it is bound to her or carries her paired tool id.
        for (int i = 0; i < inv.m_6643_(); i++) {
            ItemStack s = inv.m_8020_(i);
            // Both tool kinds are checked. A stack matches if it names her, or if its own id is
            // the one she was paired to.
            if ((s.m_41720_() instanceof ItemAssemblyTool || s.m_41720_() instanceof ItemHaulTool)
                    && (maid.m_20148_().equals(boundMaid(s)) || (herTool != null && herTool.equals(toolIdOrNull(s))))) {
                // Only the maid fields go. The tool keeps its own id.
                clearMaid(s);
            }
        }
    }

    /**
     * Stand the maid down, unpair the player's tools and announce it.
     */
    public static void takeOffDutyAndAnnounce(EntityMaid maid, Player player) {
        takeOffDuty(maid, player);
        announceOffDuty(maid, player);
    }

    /**
     * Show the off-duty bubble and chat line.
     */
    public static void announceOffDuty(EntityMaid maid, Player player) {
        maid.getChatBubbleManager().addTextChatBubble(BUBBLE_PREFIX + "unbound");
        player.m_213846_(ChatLines.assembly("unbound", maid.m_7755_()));
    }

    /** Right-click a station binds that station to the paired maid. */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        Level level = context.m_43725_();
        BlockPos clicked = context.m_8083_();
        ItemStack stack = context.m_43722_();

        // Plain click: bind the clicked station to the paired maid.
        if (player == null || !player.m_36341_()) {
            // A plain click without a paired maid falls through to the no_maid message and the
            // superclass.
            if (player != null && hasMaid(stack)) {
                if (level.f_46443_) {
                    return InteractionResult.SUCCESS;
                }
                // Past the side check above, the level is cast to ServerLevel.
                ServerLevel server = (ServerLevel) level;
                EntityMaid maid = ToolPairing.resolve(stack, player, server, clicked);
                // CONSUME ends the click without a message from this method.
                if (maid == null) {
                    return InteractionResult.CONSUME;
                }
                BlockState state = level.m_8055_(clicked);
                // A block that is not a station is refused and her binding is left unchanged.
                if (!AssemblyOperations.isStation(state)) {
                    player.m_213846_(ChatLines.assemblyRed("not_a_station"));
                    maid.getChatBubbleManager().addTextChatBubble(BUBBLE_PREFIX + "not_a_station");
                    return InteractionResult.CONSUME;
                }
                // Re-pairing refreshes the stored maid name and her link to this tool.
                pair(stack, maid);
                // The same position is used for the binding, the flash and the library entry.
                BlockPos pos = clicked.m_7949_();
                MaidStation.set(maid, new BoundSpot(level.m_46472_(), pos));
                if (player instanceof ServerPlayer sp) {
                    AssemblyNetwork.stationFlashed(sp, StationKind.WORKSTATION, level.m_46472_(), pos);
                }
                StationLibrary library = StationLibrary.get(server.m_7654_());
                String name = StationLibrary.defaultNameFor(StationKind.WORKSTATION, level, pos, library.entries(StationKind.WORKSTATION));
                // Clients are told only when the library gained an entry, not when the station was
                // already listed.
                if (library.add(StationKind.WORKSTATION, level.m_46472_(), pos, name) == StationLibrary.AddResult.ADDED) {
                    AssemblyNetwork.stationsChanged(server.m_7654_());
                }
                TaskManager.findTask(AssemblyTask.UID).ifPresent(maid::setTask);
                // On full assembly, a station that is not a depot gets a hint instead of the plain
                // confirmation.
                maid.getChatBubbleManager().addTextChatBubble(BUBBLE_PREFIX
                        + (AssemblyOperations.onFullAssembly(maid) && !AllBlocks.DEPOT.has(state) ? "need_depot" : "station_set"));
                player.m_213846_(ChatLines.assembly("station_set", maid.m_7755_(), clicked.m_123341_(), clicked.m_123342_(), clicked.m_123343_()));
                return InteractionResult.SUCCESS;
            }
            if (player != null && !level.f_46443_) {
                player.m_213846_(ChatLines.assemblyRed("no_maid"));
            }
            // A player-less click also lands here.
            return super.m_6225_(context);
        }

        // Sneak + click stores a supply chest.
        if (!hasMaid(stack)) {
            return super.m_6225_(context);
        }
        // The client just reports SUCCESS; all state changes happen on the server.
        if (!level.f_46443_) {
            addSupply(stack, player, (ServerLevel) level, clicked);
        }
        return InteractionResult.SUCCESS;
    }

    /** Store the chest at {@code clicked} as one of the paired maid's supplies. */
    private static void addSupply(ItemStack stack, Player player, ServerLevel level, BlockPos clicked) {
        EntityMaid maid = ToolPairing.resolve(stack, player, level, clicked);
        if (maid == null) {
            return;
        }
        BoundSpot spot = new BoundSpot(level.m_46472_(), clicked.m_7949_());
        // Her own station cannot also be a supply.
        BoundSpot existing = MaidStation.spot(maid);
        // Refused when the chest lies inside the block her station covers.
        if (existing != null && existing.covers(spot.dimension(), spot.pos())) {
            player.m_213846_(ChatLines.assemblyRed("supply_is_station", maid.m_7755_()));
            maid.getChatBubbleManager().addTextChatBubble(BUBBLE_PREFIX + "supply_is_station");
            return;
        }
        // Only blocks that fit a site are accepted as supplies.
        if (!StationKind.SITE.matches(level, clicked)) {
            player.m_213846_(ChatLines.assemblyRed("not_a_station"));
            maid.getChatBubbleManager().addTextChatBubble(BUBBLE_PREFIX + "not_a_station");
            return;
        }
        if (MaidStation.suppliesFull(maid)) {
            player.m_213846_(ChatLines.assemblyRed("supply_cap", maid.m_7755_(), MaidStation.MAX_SUPPLIES));
            maid.getChatBubbleManager().addTextChatBubble(BUBBLE_PREFIX + "supply_cap");
            return;
        }
        // Pairing happens only after every check passes, so a refused chest leaves the tool as it
        // was.
        pair(stack, maid);
        MaidStation.addSupply(maid, spot);
        if (player instanceof ServerPlayer sp) {
            AssemblyNetwork.stationFlashed(sp, StationKind.SITE, level.m_46472_(), spot.pos());
        }
        // The chest joins the shared library as a site.
        StationLibrary library = StationLibrary.get(level.m_7654_());
        String name = StationLibrary.defaultNameFor(StationKind.SITE, level, spot.pos(), library.entries(StationKind.SITE));
        if (library.add(StationKind.SITE, spot.dimension(), spot.pos(), name) == StationLibrary.AddResult.ADDED) {
            AssemblyNetwork.stationsChanged(level.m_7654_());
        }
        TaskManager.findTask(AssemblyTask.UID).ifPresent(maid::setTask);
        maid.getChatBubbleManager().addTextChatBubble(BUBBLE_PREFIX + "supply_set");
        // The last argument is her spot count after this add.
        player.m_213846_(ChatLines.assembly("supply_set", maid.m_7755_(), clicked.m_123341_(), clicked.m_123342_(), clicked.m_123343_(), MaidStation.spots(maid).size()));
    }

    /** Stable id of this specific tool, minted on first use. */
    static UUID toolId(ItemStack stack) {
        // Minting writes into the stack, so the first call changes the item.
        CompoundTag tag = stack.m_41698_(ROOT);
        if (!tag.m_128403_(TOOL)) {
            tag.m_128362_(TOOL, UUID.randomUUID());
        }
        return tag.m_128342_(TOOL);
    }

    /** The tool's id only if it has one, without minting one. */
    @Nullable
    static UUID toolIdOrNull(ItemStack stack) {
        // Reads without creating the ROOT compound, so the stack is left untouched.
        CompoundTag tag = stack.m_41737_(ROOT);
        return tag != null && tag.m_128403_(TOOL) ? tag.m_128342_(TOOL) : null;
    }

    @Nullable
    public static UUID boundMaid(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(ROOT);
        return tag != null && tag.m_128403_(MAID) ? tag.m_128342_(MAID) : null;
    }

    static boolean hasMaid(ItemStack stack) {
        return boundMaid(stack) != null;
    }

    /**
     * Find a maid by UUID across every loaded level.
     */
    @Nullable
    public static EntityMaid findAnywhere(MinecraftServer server, UUID id) {
        // Returns the first loaded level's match, or null if she is in no loaded level.
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_8791_(id) instanceof EntityMaid m) {
                return m;
            }
        }
        return null;
    }

    static Component storedMaidName(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(ROOT);
        // Without a stored name, a translated placeholder is shown.
        return tag != null && tag.m_128441_(MAID_NAME)
                ? Component.m_237113_(tag.m_128461_(MAID_NAME))
                : Component.m_237115_("tooltips.maidassemblyline.work_schedule.name_unknown");
    }

    static void pair(ItemStack stack, EntityMaid maid) {
        CompoundTag tag = stack.m_41698_(ROOT);
        // An existing id is kept, so re-pairing to another maid does not change the tool's id.
        if (!tag.m_128403_(TOOL)) {
            tag.m_128362_(TOOL, UUID.randomUUID());
        }
        // Overwrites any earlier maid; a tool is paired to one maid at a time.
        tag.m_128362_(MAID, maid.m_20148_());
        // The name is a snapshot taken at pairing time. A later rename shows only after she is
        // paired again.
        tag.m_128359_(MAID_NAME, maid.m_7755_().getString());
        // The maid records the same tool id.
        setPairedTool(maid, tag.m_128342_(TOOL));
    }

    static void clearMaid(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(ROOT);
        if (tag != null) {
            tag.m_128473_(MAID);
            tag.m_128473_(MAID_NAME);
        }
    }

    /** The tool this maid is paired to, or {@code null}. */
    @Nullable
    public static UUID pairedTool(EntityMaid maid) {
        // While the data type is unregistered, no maid has a pairing.
        if (AssemblyTaskData.TOOL == null) {
            return null;
        }
        AssemblyToolData data = maid.getOrCreateData(AssemblyTaskData.TOOL, AssemblyToolData.EMPTY);
        return data == null ? null : data.tool().orElse(null);
    }

    /** Set the pairing. {@code null} clears it. No-op while the data type is unregistered. */
    static void setPairedTool(EntityMaid maid, @Nullable UUID tool) {
        if (AssemblyTaskData.TOOL == null) {
            return;
        }
        // Clearing stores EMPTY rather than removing the data.
        maid.setData(AssemblyTaskData.TOOL, tool == null ? AssemblyToolData.EMPTY : new AssemblyToolData(Optional.of(tool)));
    }

    /** The supply and open hints. */
    @Override
    protected void addHints(ItemStack stack, List<Component> tooltip) {
        tooltip.add(Component.m_237115_("tooltips.maidassemblyline.work_schedule.supply_hint").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltips.maidassemblyline.work_schedule.open_hint").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
