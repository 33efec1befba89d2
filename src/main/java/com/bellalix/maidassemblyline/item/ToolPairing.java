package com.bellalix.maidassemblyline.item;

import com.bellalix.maidassemblyline.util.ChatLines;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * Pairing checks and release between an assembly tool and a maid. Every refusal is reported to the
 * player.
 */
public final class ToolPairing {
    private ToolPairing() {
    }

    /**
     * The maid bound to this tool, if she is alive, in this level, within 64 blocks of the clicked block
     * and not paired with a different tool. Otherwise null, with a red line unless the tool holds no
     * maid at all.
     */
    @Nullable
    static EntityMaid resolve(ItemStack tool, Player player, ServerLevel level, BlockPos clicked) {
        CompoundTag state = tool.m_41737_("AssemblyBinding");
        if (state == null || !state.m_128403_("Maid")) {
            return null;
        }

        // An id that no longer resolves in this level is reported as no_maid, the same as a dead
        // maid.
        Entity entity = level.m_8791_(state.m_128342_("Maid"));
        if (!(entity instanceof EntityMaid maid) || !maid.m_6084_()) {
            player.m_213846_(ChatLines.assemblyRed("no_maid"));
            return null;
        }
        // 64 blocks, compared squared
        if (maid.m_9236_() != level || maid.m_20183_().m_123331_(clicked) > 64 * 64) {
            // The dimension is checked before distance, so a maid in another level is reported as
            // too far. At 64 blocks the squared distance is 4096 and passes; at 65 it is 4225 and
            // is refused.
            player.m_213846_(ChatLines.assemblyRed("too_far", maid.m_7755_()));
            return null;
        }

        // A maid paired with a different tool is refused.
        UUID toolId = ItemAssemblyTool.toolId(tool);
        UUID herTool = ItemAssemblyTool.pairedTool(maid);
        // A maid with no paired tool, or paired with this one, passes.
        if (herTool != null && !herTool.equals(toolId)) {
            player.m_213846_(ChatLines.assemblyRed("maid_taken", maid.m_7755_()));
            return null;
        }
        return maid;
    }

    /**
     * Whether this tool may be paired with this maid: refused if she is paired with a different tool or
     * the tool is bound to a different maid.
     */
    static boolean claim(ItemStack tool, EntityMaid maid, Player player) {
        // The maid's side is checked first, so when both sides conflict the player sees
        // maid_taken.
        UUID toolId = ItemAssemblyTool.toolId(tool);
        UUID herTool = ItemAssemblyTool.pairedTool(maid);
        if (herTool != null && !herTool.equals(toolId)) {
            player.m_213846_(ChatLines.assemblyRed("maid_taken", maid.m_7755_()));
            return false;
        }
        UUID bound = ItemAssemblyTool.boundMaid(tool);
        if (bound != null && !bound.equals(maid.m_20148_())) {
            player.m_213846_(ChatLines.assemblyRed("tool_taken", ItemAssemblyTool.storedMaidName(tool)));
            return false;
        }
        return true;
    }

    /**
     * Release the pairing from the maid's side. Tells the player when she has no duty and is not the
     * maid bound to this tool.
     */
    static void releaseMaid(ItemStack tool, Player player, EntityMaid maid) {
        // She is refused only when both hold: she has no duty and she is not the maid bound to
        // this tool.
        if (!ItemAssemblyTool.hasDuty(maid) && !maid.m_20148_().equals(ItemAssemblyTool.boundMaid(tool))) {
            player.m_213846_(ChatLines.assemblyRed("unbind_nothing", maid.m_7755_()));
            return;
        }
        ItemAssemblyTool.takeOffDutyAndAnnounce(maid, player);
    }

    /**
     * Release the pairing from the tool's side: clears the bound maid from the tool and takes her off
     * duty if she is still paired with this tool.
     */
    static void releaseTool(ItemStack tool, Player player) {
        UUID maidId = ItemAssemblyTool.boundMaid(tool);
        // A tool with no bound maid returns without telling the player.
        if (maidId == null) {
            return;
        }

        // The name and tool id are read before clearMaid runs, so the message and the check below
        // use the values from before clearing.
        CompoundTag state = tool.m_41737_("AssemblyBinding");
        String name = state != null && state.m_128441_("MaidName")
            ? state.m_128461_("MaidName")
            : null;
        UUID toolId = ItemAssemblyTool.toolIdOrNull(tool);
        // The tool is cleared whether or not the maid is found, or is still paired with it, and
        // even off a server level.
        ItemAssemblyTool.clearMaid(tool);

        EntityMaid released = null;
        // Only a maid still tied to this tool gets freed; a stale tool must not strip the duty of a maid
        // that has since been bound elsewhere.
        if (toolId != null && player.m_9236_() instanceof ServerLevel level) {
            EntityMaid maid = ItemAssemblyTool.findAnywhere(level.m_7654_(), maidId);
            // A maid paired with a different tool, or with none, is left on duty.
            if (maid != null && toolId.equals(ItemAssemblyTool.pairedTool(maid))) {
                ItemAssemblyTool.takeOffDuty(maid);
                released = maid;
            }
        }

        // The release message is sent before her off-duty announcement.
        player.m_213846_(name == null
                ? ChatLines.assembly("released_tool_bare")
                : ChatLines.assembly("released_tool", name));
        if (released != null) {
            ItemAssemblyTool.announceOffDuty(released, player);
        }
    }
}
