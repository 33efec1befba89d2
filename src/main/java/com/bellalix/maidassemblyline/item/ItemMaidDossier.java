/*
 * Item that keeps a roster of maids in its own stack through MaidRoster: using it on a maid on the
 * server records her and reports whether she was added or updated, or that the roster is full.
 * Using it in the air opens the roster screen on the client only. Static helpers find a dossier in
 * the player's hands and build the chat lines for a forgotten or missing entry.
 */
package com.bellalix.maidassemblyline.item;

import com.bellalix.maidassemblyline.util.ChatLines;
import com.bellalix.maidassemblyline.util.StoreScreens;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The Maid Dossier: using it on a maid records her in the roster, or updates her entry;
 * using it in the air opens the roster screen.
 */
public class ItemMaidDossier extends Item {

    public ItemMaidDossier() {
        super(new Item.Properties().m_41487_(1));
    }

    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof EntityMaid maid)) return InteractionResult.PASS;
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        // MaidRoster.record writes into this stack; each of its outcomes except the three named
        // sends no message.
        switch (MaidRoster.record(stack, maid)) {
            case ADDED -> player.m_213846_(ChatLines.assembly("dossier_saved", maid.m_7755_()));
            case UPDATED -> player.m_213846_(ChatLines.assembly("dossier_updated", maid.m_7755_()));
            case FULL -> player.m_213846_(ChatLines.assemblyRed("dossier_full", 32));
            default -> {
            }
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Only the client opens the screen; the sided result gives success on the client and
        // consume on the server.
        if (level.f_46443_) StoreScreens.openRoster();
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltips.maidassemblyline.dossier.desc").m_130940_(ChatFormatting.GRAY));
        // Zero entries shows an "empty" line in place of a count of 0.
        int written = MaidRoster.size(stack);
        MutableComponent count = written == 0
                ? Component.m_237115_("tooltips.maidassemblyline.dossier.empty")
                : Component.m_237110_("tooltips.maidassemblyline.dossier.count", written);
        tooltip.add(count.m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * The dossier in either of the player's hands, or the empty stack if there is none.
     */
    public static ItemStack held(Player player) {
        // Main hand is checked before off hand, so when both hands hold a dossier the main-hand
        // one is returned.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (stack.m_41720_() instanceof ItemMaidDossier) return stack;
        }
        return ItemStack.f_41583_;
    }

    public static Component forgotten(Component name) {
        return ChatLines.assembly("dossier_forgotten", name);
    }

    public static Component gone() {
        return ChatLines.assemblyRed("dossier_gone");
    }
}
