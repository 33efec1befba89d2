// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.StateHolder: an owner plus property values, with neighbour states.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;

import com.google.common.collect.ImmutableMap;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * Holds an owner and its property values, and changes values through a neighbour table, which must
 * be populated before setValue can move to another state.
 */
public abstract class StateHolder<O, S> {
    protected final O owner;
    private final ImmutableMap<Property<?>, Comparable<?>> values;
    private Map<Property<?>, Map<Comparable<?>, S>> neighbours = Map.of();

    protected StateHolder(O owner, ImmutableMap<Property<?>, Comparable<?>> values) {
        this.owner = owner;
        this.values = values;
    }

    public boolean m_61138_(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return (T) value;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S setValue(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (current.equals(value)) return (S) this;
        S next = neighbours.getOrDefault(property, Map.of()).get(value);
        if (next == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner);
        return next;
    }

    /** Links this state to the states that differ from it in one property value. */
    public void populateNeighbours(Map<Map<Property<?>, Comparable<?>>, S> states) {
        // Calling this again rebuilds the table, whereas Minecraft throws once neighbours are
        // populated.
        Map<Property<?>, Map<Comparable<?>, S>> table = new HashMap<>();
        for (Map.Entry<Property<?>, Comparable<?>> entry : values.entrySet()) {
            Property<?> property = entry.getKey();
            Map<Comparable<?>, S> row = new HashMap<>();
            for (Comparable<?> value : property.getPossibleValues()) {
                if (value.equals(entry.getValue())) continue;
                Map<Property<?>, Comparable<?>> wanted = new HashMap<>(values);
                wanted.put(property, value);
                row.put(value, states.get(wanted));
            }
            table.put(property, row);
        }
        this.neighbours = table;
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder(String.valueOf(owner));
        if (!values.isEmpty()) {
            out.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) out.append(',');
                out.append(e.getKey().getName()).append('=').append(e.getValue());
                first = false;
            }
            out.append(']');
        }
        return out.toString();
    }
}
