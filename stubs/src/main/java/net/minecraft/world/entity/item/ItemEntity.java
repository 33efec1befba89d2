// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.item.ItemEntity: a dropped item stack lying in the world.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private ItemStack item = ItemStack.f_41583_;
    private int age;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        this.item = stack;
    }

    public ItemStack getItem() {
        return item;
    }

    public void setItem(ItemStack stack) {
        this.item = stack;
    }

    /** Ages; vanishes when empty or after five minutes. */
    @Override
    public void m_8119_() {
        // No falling, merging or pickup delay here, unlike Minecraft's item entity tick.
        super.m_8119_();
        age++;
        if (item.m_41619_() || (!m_9236_().f_46443_ && age >= LIFETIME)) m_146870_();
    }
}
