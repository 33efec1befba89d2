/*
 * Config page for the crusher mortar. Its menu type is registered through Menus.entityPage with
 * this constructor, and kind() routes every binding, filter and flag to the CRUSHER_MORTAR data.
 */
package com.bellalix.maidassemblyline.handmade.mortar;

import com.bellalix.maidassemblyline.inventory.Menus;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.MenuType;

public class CrusherMortarConfigContainer extends AbstractMortarConfigContainer {

    public static final MenuType<CrusherMortarConfigContainer> TYPE
            = Menus.entityPage(CrusherMortarConfigContainer::new);

    public CrusherMortarConfigContainer(int id, Inventory inventory, int entityId) {
        super(TYPE, id, inventory, entityId);
    }

    @Override
    protected MortarKind kind() {
        return MortarKind.CRUSHER_MORTAR;
    }
}
