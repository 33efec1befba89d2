/*
 * Declares the mod's settings as one Forge config spec. Each public field registers one key on a
 * shared builder, with a default and either an allowed range or a true/false value. Keys are added
 * in the order the fields appear. SPEC is built from that builder last, after every field above it
 * has been initialized. Other code reads the current values by calling get() on these fields.
 */
package com.bellalix.maidassemblyline;

public class Config {
    /**
     * Every define call below adds its key to this builder in source order, so the field order
     * here is the key order in the file. Only keys defined before SPEC is built become part of it.
     */
    private static final net.minecraftforge.common.ForgeConfigSpec.Builder BUILDER = new net.minecraftforge.common.ForgeConfigSpec.Builder();

    /**
     * Ranges from 1 to 200. At 1 she acts on every tick, and at 200 she acts once every ten
     * seconds.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue WORK_INTERVAL_TICKS = BUILDER
            .comment("Ticks a maid waits between two assembly actions. 20 ticks = one action per second.")
            .defineInRange("workIntervalTicks", 20, 1, 200);

    /**
     * A distance in blocks from 1.0 to 8.0, with a default of 2.5.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue ARRIVE_DISTANCE = BUILDER
            .comment("How close (in blocks) a maid has to stand to her workstation before she starts working.")
            .defineInRange("arriveDistance", 2.5D, 1.0D, 8.0D);

    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue WORK_SPEED = BUILDER
            .comment("How fast a maid walks while she is on one of this mod's jobs.",
                    "0.5 is TLM's own follow speed, which is what she used to walk at;",
                    "TLM's own errands are walked at 0.6.")
            .defineInRange("workSpeed", 0.5D, 0.1D, 2.0D);

    /**
     * AssemblyDuty.findSeat returns null before scanning when this is 0 or less. Otherwise it
     * scans the cube from anchor minus radius to anchor plus radius. The default of 2 checks 5×5×5
     * = 125 positions, and the maximum of 8 checks 17³ = 4913 positions.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue SEAT_RADIUS = BUILDER
            .comment("How far (in blocks) a maid looks for a Create seat to sit in at her post.",
                    "0 turns the search off and she sits where she stands.")
            .defineInRange("seatRadius", 2, 0, 8);

    /**
     * The default of 300 ticks is 15 seconds. The bounds of 20 and 6000 ticks run from one second
     * to five minutes.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue HOLD_TICKS = BUILDER
            .comment("Ticks a maid keeps a belt item while the material for its step is coming.",
                    "Must be long enough to cover a restock round trip. 20 ticks = one second.")
            .defineInRange("holdTicks", 300, 20, 6000);

    /**
     * Ranges from 0 to 128 blocks, and the default is 32.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue OUTLINE_RANGE = BUILDER
            .comment("How far (in blocks) station outlines are drawn around the player. 0 turns them off.")
            .defineInRange("outlineRange", 32.0D, 0.0D, 128.0D);

    /**
     * A true/false switch, on by default.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue HOME_MODE_ON_DUTY = BUILDER
            .comment("Put a maid on one of this mod's tasks into TLM's home mode while she is on duty?",
                    "Only suits a maid whose stations are within TLM's work range of her home point",
                    "(MaidWorkRange, 12 blocks by default): past it TLM walks her back and then",
                    "teleports her, so a station out there is never reached.",
                    "A maid with no schedule configured is given a home point where she stands.",
                    "Four jobs name one of their own: the lumbering task gives it her bound",
                    "workstation -- its reach readings stop at MaidWorkRange for that reason --",
                    "the mining task gives it a rounded point that follows her down, which wants",
                    "a work range of about eleven or more to keep the far end of a batch inside",
                    "the circle, the grinding pair gives it the post she turns material over",
                    "at, and the single-block task gives it the one cell she digs.",
                    "A maid the player already put in home mode is leashed to her job's point",
                    "the same way, with her switch and the points she chose left alone.")
            .define("homeModeOnDuty", true);

    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue ALLOW_HOE_ON_BLOCK = BUILDER
            .comment("May a maid use a hoe on the block she is bound to? (tilling, and rooted dirt)")
            .define("allowHoeOnBlock", true);

    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue ALLOW_SHOVEL_ON_BLOCK = BUILDER
            .comment("May a maid use a shovel on the block she is bound to? (making a dirt path)")
            .define("allowShovelOnBlock", true);

    public static final net.minecraftforge.common.ForgeConfigSpec.BooleanValue ALLOW_AXE_ON_BLOCK = BUILDER
            .comment("May a maid use an axe on the block she is bound to?",
                    "(stripping logs, scraping oxidised copper, removing wax)")
            .define("allowAxeOnBlock", true);

    /**
     * Ranges from 0 to 180 degrees, with a default of 60.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.DoubleValue PACKAGE_TURN_DEGREES = BUILDER
            .comment("How far (in degrees) each carried package may be turned from the one below it.",
                    "Drawn at random per package; 0 stacks them all square, one on top of the other.")
            .defineInRange("packageTurnDegrees", 60.0D, 0.0D, 180.0D);

    /**
     * With the default of 7500, a delivery of 75 packages averages 0.01 odd boxes. A setting of 10
     * brings that to 7.5 boxes. The upper bound of 1_000_000 makes them one in a million.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue PACKAGE_RARE_ONE_IN = BUILDER
            .comment("One package in this many that a maid seals comes out as one of Create's odd boxes.",
                    "7500 is Create's own number, so the default produces what a packager would;",
                    "a smaller number puts more of them in every delivery, and 1 always does.")
            .defineInRange("packageRareOneIn", 7500, 1, 1_000_000);

    public static final net.minecraftforge.common.ForgeConfigSpec.IntValue REPACK_GROUND_RADIUS = BUILDER
            .comment("How far (in blocks) a repacking maid sweeps the ground around her for loose packages.",
                    "0 turns the sweep off and she only works at her bound source sites.")
            .defineInRange("repackGroundRadius", 3, 0, 16);

    /**
     * Static initializers run from top to bottom, so this is built only after every define above
     * it has run. A field defined below this line would not be part of the spec.
     */
    public static final net.minecraftforge.common.ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * The class only holds static values, so it is never instantiated.
     */
    private Config() {
    }
}
