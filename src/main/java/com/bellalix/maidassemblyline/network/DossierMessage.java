/*
 * Carries a dossier request from client to server as an op code plus a maid UUID, and acts on it
 * for the sending player inside PlayerRequest.handle. OP_OPEN opens the dossier container for that
 * maid. OP_FORGET removes the maid from the dossier the player is holding and sends the player a
 * message with the outcome. Any other op code is ignored.
 */
package com.bellalix.maidassemblyline.network;

import com.bellalix.maidassemblyline.inventory.MaidDossierContainer;
import com.bellalix.maidassemblyline.item.ItemMaidDossier;
import com.bellalix.maidassemblyline.item.MaidRoster;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.NetworkEvent;

/**
 * The maid dossier's two requests: forget a maid the held dossier lists, or
 * open the dossier page for a maid.
 */
public record DossierMessage(int op, UUID maid) {

    /**
     * Removes the maid from the held dossier's roster.
     */
    public static final int OP_FORGET = 1;
    /** Open the dossier page for this maid. */
    public static final int OP_OPEN = 2;

    public static DossierMessage forget(UUID maid) {
        return new DossierMessage(OP_FORGET, maid);
    }

    public static DossierMessage open(UUID maid) {
        return new DossierMessage(OP_OPEN, maid);
    }

    /**
     * Writes op, then maid; decode must read them back in this same order.
     */
    public static void encode(DossierMessage msg, FriendlyByteBuf buf) {
        buf.m_130130_(msg.op);
        buf.m_130077_(msg.maid);
    }

    public static DossierMessage decode(FriendlyByteBuf buf) {
        return new DossierMessage(buf.m_130242_(), buf.m_130259_());
    }

    public static void handle(DossierMessage msg, Supplier<NetworkEvent.Context> ctx) {
        PlayerRequest.handle(ctx, player -> {
            if (msg.op == OP_OPEN) {
                // Opening needs no held dossier, so this branch runs before the dossier is looked
                // up.
                MaidDossierContainer.openFor(player, msg.maid);
                return;
            }
            if (msg.op != OP_FORGET) {
                return;
            }
            ItemStack dossier = ItemMaidDossier.held(player);
            MaidRoster.Entry entry = MaidRoster.find(dossier, msg.maid);
            // A null entry means the held dossier does not list this maid. The player is told the
            // maid is gone and the roster is left unchanged.
            if (entry == null) {
                player.m_213846_(ItemMaidDossier.gone());
                return;
            }
            // The entry's name was read before forgetting, so the confirmation can still name the
            // maid after the roster no longer holds her.
            MaidRoster.forget(dossier, msg.maid);
            player.m_213846_(ItemMaidDossier.forgotten(
                    Component.m_237113_(entry.name())));
        });
    }
}
