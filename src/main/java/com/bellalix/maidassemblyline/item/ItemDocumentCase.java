package com.bellalix.maidassemblyline.item;

import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.inventory.DocumentCaseContainer;

import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import org.jetbrains.annotations.Nullable;

/**
 * A case that opens a 25-slot store holding only a few vanilla items and the mod's own
 * tools. Its contents and id live in the stack's tag.
 */
public class ItemDocumentCase extends Item {

    /** Tag holding the case's id and its contents. */
    public static final String ROOT = "DocumentCase";
    private static final String ID = "Id";

    /** Number of slots in a case. */
    public static final int SLOTS = 25;

    public ItemDocumentCase() {
        super(new Item.Properties().m_41487_(1));
    }

    /** Returns the case's id, creating one the first time it is asked for. */
    static UUID caseId(ItemStack stack) {
        // A fresh random id is written only when the tag has none, so every later call returns the
        // same id.
        CompoundTag root = stack.m_41698_(ROOT);
        if (!root.m_128403_(ID)) {
            root.m_128362_(ID, UUID.randomUUID());
        }
        return root.m_128342_(ID);
    }

    /** Reads the id without creating one. */
    @Nullable
    public static UUID caseIdOrNull(ItemStack stack) {
        // Unlike caseId, this never writes to the stack. A case whose id was never created reports
        // null.
        CompoundTag root = stack.m_41737_(ROOT);
        return root != null && root.m_128403_(ID) ? root.m_128342_(ID) : null;
    }

    /**
     * Whether a stack may be put into a case: four vanilla items and the mod's own tools.
     */
    public static boolean isAllowed(ItemStack stack) {
        // Empty stacks are refused before any item is compared.
        if (stack.m_41619_()) {
            return false;
        }
        var item = stack.m_41720_();
        if (item == Items.f_42516_ || item == Items.f_42517_
                || item == Items.f_42614_ || item == Items.f_42615_) {
            return true;
        }
        // Only these registered items of the mod are accepted; anything else is refused.
        return item == Maidassemblyline.ASSEMBLY_TOOL.get()
                || item == Maidassemblyline.ASSEMBLY_UNBINDER.get()
                || item == Maidassemblyline.HAUL_TOOL.get()
                || item == Maidassemblyline.STATION_STORE.get()
                || item == Maidassemblyline.SUPPLY_STORE.get()
                || item == Maidassemblyline.STANDBY_BINDER.get()
                || item == Maidassemblyline.STORE_BINDER.get()
                || item == Maidassemblyline.MAID_DOSSIER.get();
    }

    /** What a case holds, slot for slot. */
    public static void read(ItemStack caseStack, NonNullList<ItemStack> into) {
        // The contents share the root tag with the id, so reading and writing never touch the id
        // entry.
        ContainerHelper.m_18980_(caseStack.m_41698_(ROOT), into);
    }

    public static void write(ItemStack caseStack, NonNullList<ItemStack> from) {
        ContainerHelper.m_18973_(caseStack.m_41698_(ROOT), from);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the server opens the menu; the client just reports the use.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            // The id is fixed before the menu is built, so the container and the client screen
            // both refer to this one case.
            UUID id = caseId(stack);
            // The id is sent along with the menu so the client side opens the same case.
            NetworkHooks.openScreen(serverPlayer, new SimpleMenuProvider(
                    (windowId, inventory, menuPlayer) -> new DocumentCaseContainer(windowId, inventory, id),
                    stack.m_41786_()), buffer -> buffer.m_130077_(id));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltips.maidassemblyline.document_case.desc").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltips.maidassemblyline.document_case.hint").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
