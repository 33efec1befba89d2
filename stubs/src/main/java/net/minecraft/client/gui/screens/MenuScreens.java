// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.screens.MenuScreens: which screen each menu type opens.
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import com.mojang.logging.LogUtils;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import org.slf4j.Logger;

public class MenuScreens {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen & MenuAccess<M>> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        ScreenConstructor<?, ?> old = SCREENS.put(type, factory);
        if (old != null) {
            throw new IllegalStateException("Duplicate registration for menu type " + type);
        }
    }

    /**
     * Host-internal (Mojang name): builds the registered screen for the menu already set as the client
     * player's containerMenu (with this id) and opens it.
     */
    @SuppressWarnings("unchecked")
    /** Host: whether a screen is bound to this menu type. */
    public static boolean hasScreen(MenuType<?> type) {
        return SCREENS.containsKey(type);
    }

    public static <T extends AbstractContainerMenu> void create(MenuType<T> type, Minecraft minecraft, int id, Component title) {
        ScreenConstructor<T, ?> factory = (ScreenConstructor<T, ?>) SCREENS.get(type);
        if (factory == null) {
            LOGGER.warn("Failed to create screen for menu type: {}", type);
            return;
        }
        // Minecraft builds a new menu from the type with this id and sets it as containerMenu;
        // this stub reuses the menu already set there and throws if its id differs.
        AbstractContainerMenu menu = minecraft.f_91074_.f_36096_;
        if (menu == null || menu.f_38840_ != id) {
            throw new IllegalStateException("Client player's open menu is not container " + id);
        }
        Inventory inventory = minecraft.f_91074_.m_150109_();
        Screen screen = factory.create((T) menu, inventory, title);
        minecraft.m_91152_(screen);
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen & MenuAccess<T>> {
        U create(T menu, Inventory inventory, Component title);
    }
}
