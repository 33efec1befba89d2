package com.bellalix.maidassemblyline.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The shared shape of the tools that pair with a maid: crouch-use releases the pairing,
 * and the tooltip shows which maid the tool is bound to.
 */
abstract class ItemBindingTool extends Item {

    /**
     * Every binding tool shares this prefix for its pairing lines; only the description uses the
     * tool's own prefix.
     */
    static final String PAIRING_TOOLTIP_PREFIX = "tooltips.maidassemblyline.work_schedule.";

    private final String tooltipPrefix;

    protected ItemBindingTool(String tooltipPrefix) {
        super(new Item.Properties().m_41487_(1));
        this.tooltipPrefix = tooltipPrefix;
    }

    @Override
    public final InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only a crouching use with a paired maid releases the pairing. Any other use, including
        // any use of an unpaired tool, gets the plain item behaviour.
        if (!player.m_36341_() || !ItemAssemblyTool.hasMaid(stack)) {
            return super.m_7203_(level, player, hand);
        }
        // Consumed on both sides; only the server releases the pairing.
        if (!level.f_46443_) {
            ToolPairing.releaseTool(stack, player);
        }
        return InteractionResultHolder.m_19096_(stack);
    }

    /**
     * Final, so every binding tool keeps this layout: description, pairing state, tool hints and
     * release hint. Subclasses add lines only through addHints.
     */
    public final void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(tooltipPrefix + "desc").m_130940_(ChatFormatting.GRAY));
        tooltip.add(ItemAssemblyTool.hasMaid(stack)
                ? Component.m_237110_(PAIRING_TOOLTIP_PREFIX + "bound",
                ItemAssemblyTool.storedMaidName(stack)).m_130940_(ChatFormatting.GOLD)
                : Component.m_237115_(PAIRING_TOOLTIP_PREFIX + "unbound").m_130940_(ChatFormatting.GRAY));
        if (ItemAssemblyTool.hasMaid(stack)) {
            addHints(stack, tooltip);
        }
        // The release hint is shown whether or not a maid is paired.
        tooltip.add(Component.m_237115_(PAIRING_TOOLTIP_PREFIX + "release_hint")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /** Adds the tool's own hints; called only while a maid is paired. */
    protected abstract void addHints(ItemStack stack, List<Component> tooltip);
}
