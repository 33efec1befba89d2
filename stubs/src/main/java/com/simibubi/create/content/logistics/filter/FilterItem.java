// Stand-in for Create 6 FilterItem: the list, attribute and package filter items.
package com.simibubi.create.content.logistics.filter;

import net.minecraft.world.item.Item;

public class FilterItem extends Item {
    public enum FilterType {
        REGULAR, ATTRIBUTE, PACKAGE
    }

    private final FilterType type;

    public FilterItem(FilterType type, Item.Properties properties) {
        super(properties);
        this.type = type;
    }

    public FilterType getFilterType() {
        return type;
    }
}
