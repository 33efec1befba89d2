// Stand-in for Minecraft 1.20.1 net.minecraft.core.Direction: the six block faces with their unit steps and rotations.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

/**
 * The enum has only the six faces' unit steps, their opposites and the turns about the vertical
 * axis. The real enum also has axes, axis directions, data values, and lookups by name or by
 * vector.
 */
public enum Direction {
    DOWN(1, "down", new Vec3i(0, -1, 0)),
    UP(0, "up", new Vec3i(0, 1, 0)),
    NORTH(3, "north", new Vec3i(0, 0, -1)),
    SOUTH(2, "south", new Vec3i(0, 0, 1)),
    WEST(5, "west", new Vec3i(-1, 0, 0)),
    EAST(4, "east", new Vec3i(1, 0, 0));

    private final int oppositeIndex;
    private final String name;
    private final Vec3i normal;

    Direction(int oppositeIndex, String name, Vec3i normal) {
        this.oppositeIndex = oppositeIndex;
        this.name = name;
        this.normal = normal;
    }

    public int m_122429_() {
        return normal.m_123341_();
    }

    public int m_122430_() {
        return normal.m_123342_();
    }

    public int m_122431_() {
        return normal.m_123343_();
    }

    public Direction m_122427_() {
        switch (this) {
            case NORTH: return EAST;
            case EAST: return SOUTH;
            case SOUTH: return WEST;
            case WEST: return NORTH;
            default: throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        }
    }

    public Direction m_122428_() {
        switch (this) {
            case NORTH: return WEST;
            case WEST: return SOUTH;
            case SOUTH: return EAST;
            case EAST: return NORTH;
            default: throw new IllegalStateException("Unable to get CCW facing of " + this);
        }
    }

    public Direction getOpposite() {
        return values()[oppositeIndex];
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Only HORIZONTAL exists here; the real enum also has VERTICAL, which holds up and down.
     */
    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        @Override
        public boolean test(Direction direction) {
            return direction != null && faces.contains(direction);
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }
    }
}
