/*
 * Gives the plain mortar config window its title by returning a fixed translation key; all layout,
 * buttons and rows come from MortarConfigScreenBase.
 */
package com.bellalix.maidassemblyline.handmade.mortar;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class MortarConfigScreen extends MortarConfigScreenBase<MortarConfigContainer> {
    private static final String KEY_TITLE = "gui.maidassemblyline.mortar_config.title";

    public MortarConfigScreen(MortarConfigContainer container, Inventory inventory, Component title) {
        super(container, inventory, title);
    }

    @Override
    protected String titleKey() {
        return KEY_TITLE;
    }
}
