// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.state.properties.DirectionProperty: a facing property.
package net.minecraft.world.level.block.state.properties;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.Direction;

/**
 * A facing property keeping the directions the filter accepts, in enum order.
 */
public class DirectionProperty extends EnumProperty<Direction> {
    protected DirectionProperty(String name, List<Direction> values) {
        super(name, Direction.class, values);
    }

    public static DirectionProperty create(String name, Predicate<Direction> filter) {
        List<Direction> kept = new ArrayList<>();
        for (Direction d : Direction.values()) if (filter.test(d)) kept.add(d);
        return new DirectionProperty(name, kept);
    }
}
