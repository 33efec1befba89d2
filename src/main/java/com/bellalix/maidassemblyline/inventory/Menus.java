package com.bellalix.maidassemblyline.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;

/**
 * Shared {@link MenuType} plumbing for pages that bind a maid, identified by entity id. The extra
 * data buffer is always a single {@code int} entity id.
 */
public final class Menus {
    private Menus() {
    }

    /** A page's container constructor, taking the window id, the player inventory and the entity id. */
    @FunctionalInterface
    public interface EntityPage<T extends AbstractContainerMenu> {
        T create(int windowId, Inventory inventory, int entityId);
    }

    /** Build the {@link MenuType} a page registers under, decoding its entity-id buffer. */
    public static <T extends AbstractContainerMenu> MenuType<T> entityPage(EntityPage<T> ctor) {
        // The client reads exactly one int from the buffer, so the opening side must write the
        // entity id as a single int and nothing before it, or the id is misread.
        return IForgeMenuType.create((windowId, inv, data) -> ctor.create(windowId, inv, data.readInt()));
    }
}
