/*
 * Ties the mortar config menu to the plain mortar kind: the menu type is registered through an
 * entity-page factory, and kind() reports MortarKind.MORTAR to the shared base.
 */
package com.bellalix.maidassemblyline.handmade.mortar;

import com.bellalix.maidassemblyline.inventory.Menus;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

/**
 * Menu half of the mortar config window.
 */
public class MortarConfigContainer extends AbstractMortarConfigContainer {
    public static final MenuType<MortarConfigContainer> TYPE =
            Menus.entityPage(MortarConfigContainer::new);

    public MortarConfigContainer(int id, Inventory playerInventory, int entityId) {
        super(TYPE, id, playerInventory, entityId);
    }

    @Override
    protected MortarKind kind() {
        // The shared base container relies on this override to know which mortar kind the window
        // edits.
        return MortarKind.MORTAR;
    }
}
