// Stand-in for Forge 47 net.minecraftforge.network.NetworkHooks: opens a menu on the server and its screen on the client, with extra data.
package net.minecraftforge.network;

import java.util.UUID;
import java.util.function.Consumer;

import io.netty.buffer.Unpooled;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.util.FakePlayer;

public class NetworkHooks {
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier) {
        openScreen(player, containerSupplier, buf -> { });
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, BlockPos pos) {
        openScreen(player, containerSupplier, buf -> buf.m_130064_(pos));
    }

    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_ || player instanceof FakePlayer) {
            return;
        }
        player.doCloseContainer();
        int containerId = player.nextContainerCounter();
        FriendlyByteBuf extraData = new FriendlyByteBuf(Unpooled.buffer());
        // Forge throws IllegalArgumentException when the extra data is too large for one packet;
        // this stub has no size limit.
        extraDataWriter.accept(extraData);

        AbstractContainerMenu menu = containerSupplier.m_7208_(containerId, player.m_150109_(), player);
        if (menu == null) {
            player.f_36096_ = player.inventoryMenu;
            return;
        }
        player.f_36096_ = menu;
        Component title = containerSupplier.m_5446_();
        // Forge sends an open-container packet here and also posts PlayerContainerEvent.Open; this
        // stub builds the client menu in the same process instead.
        openOnClient(player.m_20148_(), menu, containerId, title, extraData);
    }

    private static void openOnClient(UUID playerId, AbstractContainerMenu menu, int containerId, Component title, FriendlyByteBuf extraData) {
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) {
            return;
        }
        LocalPlayer local = minecraft.f_91074_;
        if (local == null || !local.m_20148_().equals(playerId)) {
            return;
        }
        byte[] bytes = new byte[extraData.writerIndex()];
        extraData.getBytes(0, bytes);
        FriendlyByteBuf clientData = new FriendlyByteBuf(Unpooled.wrappedBuffer(bytes));
        MenuType<?> type = menu.getType();
        AbstractContainerMenu clientMenu = type.create(containerId, local.m_150109_(), clientData);
        local.f_36096_ = clientMenu;
        menu.mirrorTo(clientMenu);
        MenuScreens.create(type, minecraft, containerId, title);
    }
}
