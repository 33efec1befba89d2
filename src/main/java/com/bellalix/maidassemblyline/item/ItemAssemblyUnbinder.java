/*
 * Item that, used on a maid, asks ItemAssemblyTool.hasDuty whether she has any duty and either
 * reports that there is nothing to remove or hands her to ItemAssemblyTool.takeOffDutyAndAnnounce;
 * any other entity passes the click on, and the tooltip is two fixed lines.
 */
package com.bellalix.maidassemblyline.item;

import com.bellalix.maidassemblyline.util.ChatLines;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Takes every duty off the maid it is used on, or says so when she has none.
 */
public class ItemAssemblyUnbinder extends Item {

    /**
     * Both tooltip keys are built by adding "desc" or "hint" to this prefix.
     */
    private static final String TOOLTIP_PREFIX = "tooltips.maidassemblyline.assembly_unbinder.";

    public ItemAssemblyUnbinder() {
        super(new Item.Properties().m_41487_(1));
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof EntityMaid maid)) {
            return InteractionResult.PASS;
        }
        // The client only reports success so the click is taken; the duty check and removal run on
        // the server.
        if (player.m_9236_().f_46443_) {
            return InteractionResult.SUCCESS;
        }
        // A maid without duty still yields SUCCESS, with a red line naming her, so the click ends
        // here either way.
        if (!ItemAssemblyTool.hasDuty(maid)) {
            player.m_213846_(ChatLines.assemblyRed("unbind_nothing", maid.m_7755_()));
            return InteractionResult.SUCCESS;
        }
        ItemAssemblyTool.takeOffDutyAndAnnounce(maid, player);
        return InteractionResult.SUCCESS;
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_(TOOLTIP_PREFIX + "desc").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(TOOLTIP_PREFIX + "hint").m_130940_(ChatFormatting.DARK_GRAY));
    }
}
