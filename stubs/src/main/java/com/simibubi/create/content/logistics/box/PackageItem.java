// Stand-in for Create 6 PackageItem: a package box holding nine slots of items ("Items" NBT) and an "Address".
package com.simibubi.create.content.logistics.box;

import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;

public class PackageItem extends Item {
    public static final int SLOTS = 9;
    public final PackageStyles.PackageStyle style;

    public PackageItem(Item.Properties properties, PackageStyles.PackageStyle style) {
        super(properties);
        this.style = style;
    }

    @Override
    public boolean hasCustomEntity(ItemStack stack) {
        return true;
    }

    @Override
    public net.minecraft.world.entity.Entity createEntity(net.minecraft.world.level.Level world, net.minecraft.world.entity.Entity location, ItemStack itemstack) {
        return PackageEntity.fromDroppedItem(world, location, itemstack);
    }

    public static boolean isPackage(ItemStack stack) {
        return stack.m_41720_() instanceof PackageItem;
    }

    public static ItemStack containing(List<ItemStack> stacks) {
        ItemStackHandler newInv = new ItemStackHandler(SLOTS);
        for (int i = 0; i < stacks.size() && i < SLOTS; i++) {
            newInv.setStackInSlot(i, stacks.get(i).m_41777_());
        }
        return containing(newInv);
    }

    public static ItemStack containing(ItemStackHandler stacks) {
        ItemStack box = PackageStyles.getRandomBox();
        CompoundTag compound = new CompoundTag();
        compound.m_128365_("Items", stacks.serializeNBT());
        box.m_41751_(compound);
        return box;
    }

    public static void addAddress(ItemStack box, String address) {
        box.m_41784_().m_128359_("Address", address);
    }

    public static String getAddress(ItemStack box) {
        CompoundTag tag = box.m_41783_();
        return tag == null ? "" : tag.m_128461_("Address");
    }

    public static ItemStackHandler getContents(ItemStack box) {
        ItemStackHandler newInv = new ItemStackHandler(SLOTS);
        CompoundTag tag = box.m_41783_();
        if (tag != null && tag.m_128441_("Items")) {
            newInv.deserializeNBT(tag.m_128469_("Items"));
        }
        return newInv;
    }

    /** Create's address match: '*' matches any run of characters, case-insensitive. */
    public static boolean matchAddress(ItemStack box, String address) {
        String boxAddress = getAddress(box);
        if (address.isBlank() || boxAddress.isBlank()) {
            return false;
        }
        return matchGlob(address.toLowerCase(), boxAddress.toLowerCase())
                || matchGlob(boxAddress.toLowerCase(), address.toLowerCase());
    }

    private static boolean matchGlob(String glob, String text) {
        StringBuilder regex = new StringBuilder();
        for (char c : glob.toCharArray()) {
            regex.append(c == '*' ? ".*" : java.util.regex.Pattern.quote(String.valueOf(c)));
        }
        return text.matches(regex.toString());
    }
}
