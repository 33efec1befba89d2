// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.Tiers: the vanilla tool materials.
package net.minecraft.world.item;

public enum Tiers implements Tier {
    WOOD(0, 59, 2.0F),
    STONE(1, 131, 4.0F),
    IRON(2, 250, 6.0F),
    DIAMOND(3, 1561, 8.0F),
    GOLD(0, 32, 12.0F),
    NETHERITE(4, 2031, 9.0F);

    /**
     * Unlike vanilla, level and speed have no getters here.
     */
    private final int level;
    private final int uses;
    private final float speed;

    Tiers(int level, int uses, float speed) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
    }

    @Override
    public int getUses() {
        return uses;
    }
}
