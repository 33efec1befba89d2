// Stand-in for Create 6 FilterItemStack: tests items against a filter stack (a plain item, or a filter's NBT).
package com.simibubi.create.content.logistics.filter;

import com.simibubi.create.content.logistics.box.PackageItem;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class FilterItemStack {
    private final ItemStack filterItemStack;

    protected FilterItemStack(ItemStack filter) {
        this.filterItemStack = filter;
    }

    public static FilterItemStack of(ItemStack filter) {
        if (filter.m_41720_() instanceof FilterItem filterItem) {
            return switch (filterItem.getFilterType()) {
                case REGULAR -> new ListFilterItemStack(filter);
                case ATTRIBUTE -> new AttributeFilterItemStack(filter);
                case PACKAGE -> new PackageFilterItemStack(filter);
            };
        }
        return new FilterItemStack(filter);
    }

    public boolean isEmpty() {
        return filterItemStack.m_41619_();
    }

    public boolean test(Level world, ItemStack stack) {
        return test(world, stack, false);
    }

    public boolean test(Level world, ItemStack stack, boolean matchNBT) {
        if (isEmpty()) {
            return true;
        }
        return matchNBT ? ItemStack.m_150942_(filterItemStack, stack) : stack.m_150930_(filterItemStack.m_41720_());
    }

    protected CompoundTag tag() {
        CompoundTag tag = filterItemStack.m_41783_();
        return tag == null ? new CompoundTag() : tag;
    }

    /** The list filter: its "Items" inventory NBT, "RespectNBT" and "Blacklist". */
    public static class ListFilterItemStack extends FilterItemStack {
        public final List<FilterItemStack> containedItems = new ArrayList<>();
        public boolean shouldRespectNBT;
        public boolean isBlacklist;

        protected ListFilterItemStack(ItemStack filter) {
            super(filter);
            CompoundTag tag = tag();
            ListTag items = tag.m_128469_("Items").m_128437_("Items", 10);
            for (int i = 0; i < items.size(); i++) {
                ItemStack stack = ItemStack.m_41712_(items.m_128728_(i));
                if (!stack.m_41619_()) {
                    containedItems.add(FilterItemStack.of(stack));
                }
            }
            shouldRespectNBT = tag.m_128471_("RespectNBT");
            isBlacklist = tag.m_128471_("Blacklist");
        }

        @Override
        public boolean test(Level world, ItemStack stack, boolean matchNBT) {
            if (containedItems.isEmpty()) {
                return super.test(world, stack, matchNBT);
            }
            for (FilterItemStack filter : containedItems) {
                if (filter.test(world, stack, shouldRespectNBT)) {
                    return !isBlacklist;
                }
            }
            return isBlacklist;
        }
    }

    /**
     * The attribute filter: "Attributes" entries of the form {"Item": stack} (same item) or {"Tag": "ns:path"}
     * (item id under that namespace/prefix), with "WhitelistMode" 0 = any, 1 = all, 2 = none.
     */
    public static class AttributeFilterItemStack extends FilterItemStack {
        public final List<CompoundTag> attributeTests = new ArrayList<>();
        public int whitelistMode;

        protected AttributeFilterItemStack(ItemStack filter) {
            super(filter);
            CompoundTag tag = tag();
            ListTag list = tag.m_128437_("Attributes", 10);
            for (int i = 0; i < list.size(); i++) {
                attributeTests.add(list.m_128728_(i));
            }
            whitelistMode = tag.m_128451_("WhitelistMode");
        }

        /**
         * Only "Item" and "Tag" entries are understood here and any other entry never matches,
         * unlike Create's attribute filter, which stores and tests many kinds of item attribute.
         */
        private static boolean testAttribute(CompoundTag attribute, ItemStack stack) {
            if (attribute.m_128441_("Item")) {
                return stack.m_150930_(ItemStack.m_41712_(attribute.m_128469_("Item")).m_41720_());
            }
            if (attribute.m_128441_("Tag")) {
                net.minecraft.resources.ResourceLocation id = net.minecraft.resources.ResourceLocation.m_135820_(attribute.m_128461_("Tag"));
                return id != null && stack.m_204117_(net.minecraft.tags.TagKey.m_203882_(
                        net.minecraft.core.registries.Registries.f_256913_, id));
            }
            return false;
        }

        @Override
        public boolean test(Level world, ItemStack stack, boolean matchNBT) {
            if (attributeTests.isEmpty()) {
                return super.test(world, stack, matchNBT);
            }
            for (CompoundTag attribute : attributeTests) {
                boolean matches = testAttribute(attribute, stack) != attribute.m_128471_("Inverted");
                if (whitelistMode == 0 && matches) {
                    return true;
                }
                if (whitelistMode == 1 && !matches) {
                    return false;
                }
                if (whitelistMode == 2 && matches) {
                    return false;
                }
            }
            return whitelistMode != 0;
        }
    }

    /** The package filter: matches packages whose address fits the filter's "Address". */
    public static class PackageFilterItemStack extends FilterItemStack {
        public String filterString;

        protected PackageFilterItemStack(ItemStack filter) {
            super(filter);
            filterString = tag().m_128461_("Address");
        }

        @Override
        public boolean test(Level world, ItemStack stack, boolean matchNBT) {
            return (filterString.isBlank() && super.test(world, stack, matchNBT))
                    || PackageItem.isPackage(stack) && PackageItem.matchAddress(stack, filterString);
        }
    }
}
