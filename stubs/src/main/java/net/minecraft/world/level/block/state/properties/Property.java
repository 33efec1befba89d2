// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.Property: a named block-state property.
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/**
 * A named property; compared by identity here, unlike Minecraft's name-based equality.
 */
public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() {
        return name;
    }

    public abstract Collection<T> getPossibleValues();

    @Override
    public String toString() {
        return "Property{name=" + name + ", clazz=" + clazz.getSimpleName() + ", values=" + getPossibleValues() + "}";
    }
}
