// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.TieredItem: an item made of a tool material (durability from the tier).
package net.minecraft.world.item;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(properties.defaultDurability(tier.getUses()));
        this.tier = tier;
    }
}
