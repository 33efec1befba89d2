/*
 * Crusher mortar config screen. MortarConfigScreenBase supplies all layout and behaviour; this
 * class only adds the translation key used for the title.
 */
package com.bellalix.maidassemblyline.handmade.mortar;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class CrusherMortarConfigScreen extends MortarConfigScreenBase<CrusherMortarConfigContainer> {

    public CrusherMortarConfigScreen(CrusherMortarConfigContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
    }

    @Override
    protected String titleKey() {
        return "gui.maidassemblyline.crusher_mortar_config.title";
    }
}
