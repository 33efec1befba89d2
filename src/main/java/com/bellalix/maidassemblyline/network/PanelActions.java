/*
 * Holds the integer codes that name each panel button's action. The number itself identifies the
 * action, so each constant must keep a distinct value, and changing one changes which action that
 * code means.
 */
package com.bellalix.maidassemblyline.network;

/**
 * Action codes for the object panels' buttons.
 */
public final class PanelActions {

    /**
     * Codes 0 to 14 have no gaps between them.
     */
    public static final int ACTION_RELEASE_MAID = 0;
    public static final int ACTION_CLEAR_STATION = 1;
    public static final int ACTION_CLEAR_SUPPLY = 2;
    public static final int ACTION_CLEAR_RECIPE = 3;
    public static final int ACTION_UNBIND_ALL = 4;
    public static final int ACTION_TOGGLE_SPEECH = 5;

    public static final int ACTION_CLEAR_PICKUP = 6;
    public static final int ACTION_CLEAR_STANDBY = 7;

    public static final int ACTION_CLEAR_STORE = 8;
    public static final int ACTION_CLEAR_DROP = 9;
    public static final int ACTION_TOGGLE_PACKAGE_HAULING = 10;

    public static final int ACTION_CYCLE_REPACK_MODE = 11;
    public static final int ACTION_TOGGLE_REPACK_CLEAN = 12;
    public static final int ACTION_CYCLE_REPACK_MIN = 13;

    /**
     * No constant holds 15 or 20; the lumber codes are 14 and then 16 to 19.
     */
    public static final int ACTION_CYCLE_LUMBER_RADIUS = 14;
    public static final int ACTION_CYCLE_LUMBER_SAPLINGS = 16;
    public static final int ACTION_TOGGLE_LUMBER_REPLANT = 17;
    public static final int ACTION_CLEAR_LUMBER_SUPPLY = 18;
    public static final int ACTION_CLEAR_LUMBER_DEPOSIT = 19;

    /**
     * The mining codes run from 21 to 31 with no gaps.
     */
    public static final int ACTION_CYCLE_MINING_FACING = 21;
    public static final int ACTION_TOGGLE_MINING_ORE = 22;
    public static final int ACTION_TOGGLE_MINING_LIGHT = 23;
    public static final int ACTION_CLEAR_MINING_SUPPLY = 24;
    public static final int ACTION_CLEAR_MINING_DEPOSIT = 25;

    public static final int ACTION_CYCLE_MINING_TUNNEL = 26;
    public static final int ACTION_CYCLE_MINING_KEEP = 27;

    public static final int ACTION_CYCLE_MINING_SUPPORT = 28;

    public static final int ACTION_TOGGLE_MINING_RAILS = 29;

    public static final int ACTION_CYCLE_MINING_TORCH = 30;

    public static final int ACTION_CYCLE_MINING_SIZE = 31;

    /**
     * Codes 32 to 42 cover the supply, deposit and fluid clears for the remaining stations, plus
     * one mortar toggle.
     */
    public static final int ACTION_CLEAR_PRESS_SUPPLY = 32;
    public static final int ACTION_CLEAR_MORTAR_SUPPLY = 33;
    public static final int ACTION_CLEAR_MORTAR_DEPOSIT = 34;
    public static final int ACTION_CLEAR_STIRRING_SUPPLY = 35;
    public static final int ACTION_CLEAR_BELLOWS_SUPPLY = 36;
    public static final int ACTION_CLEAR_INFUSION_SUPPLY = 37;
    public static final int ACTION_CLEAR_INFUSION_FLUID = 38;
    public static final int ACTION_CLEAR_SAW_SUPPLY = 39;

    public static final int ACTION_TOGGLE_MORTAR_DEPOSIT_EACH = 40;

    public static final int ACTION_CLEAR_SINGLE_BLOCK_SUPPLY = 41;
    public static final int ACTION_CLEAR_SINGLE_BLOCK_DEPOSIT = 42;

    private PanelActions() {
    }
}
