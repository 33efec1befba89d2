// Stand-in for Create 6 PackageEntity: a package lying in the world as an entity, holding its box item.
package com.simibubi.create.content.logistics.box;

import com.simibubi.create.AllEntityTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class PackageEntity extends LivingEntity {
    public ItemStack box = ItemStack.f_41583_;

    public PackageEntity(EntityType<? extends PackageEntity> type, Level level) {
        super(type, level);
    }

    public static PackageEntity fromItemStack(Level world, Vec3 position, ItemStack itemstack) {
        PackageEntity packageEntity = new PackageEntity(AllEntityTypes.PACKAGE, world);
        packageEntity.m_6034_(position.f_82479_, position.f_82480_, position.f_82481_);
        packageEntity.setBox(itemstack.m_41777_());
        return packageEntity;
    }

    public static PackageEntity fromDroppedItem(Level world, net.minecraft.world.entity.Entity originalEntity, ItemStack itemstack) {
        // Only the dropped entity's position is carried over in this stub, while Create's version
        // also gives the new package entity that entity's motion.
        return fromItemStack(world, originalEntity.m_20182_(), itemstack);
    }

    public ItemStack getBox() {
        return box;
    }

    public void setBox(ItemStack box) {
        this.box = box;
    }
}
