// Stand-in for Minecraft 1.20.1 net.minecraft.core.Vec3i: an integer x/y/z triple.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    private int x;
    private int y;
    private int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int m_123341_() {
        return x;
    }

    public int m_123342_() {
        return y;
    }

    public int m_123343_() {
        return z;
    }

    protected Vec3i setX(int x) {
        this.x = x;
        return this;
    }

    protected Vec3i setY(int y) {
        this.y = y;
        return this;
    }

    protected Vec3i setZ(int z) {
        this.z = z;
        return this;
    }

    public Vec3i m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz);
    }

    public Vec3i m_7494_() {
        return m_6630_(1);
    }

    public Vec3i m_6630_(int n) {
        return m_5484_(Direction.UP, n);
    }

    public Vec3i m_7495_() {
        return m_5484_(Direction.DOWN, 1);
    }

    public Vec3i m_121945_(Direction direction) {
        return m_5484_(direction, 1);
    }

    public Vec3i m_5484_(Direction direction, int n) {
        return n == 0 ? this : new Vec3i(x + direction.m_122429_() * n, y + direction.m_122430_() * n, z + direction.m_122431_() * n);
    }

    public double m_123331_(Vec3i other) {
        double dx = x - other.x;
        double dy = y - other.y;
        double dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    @Override
    public int compareTo(Vec3i other) {
        if (y == other.y) {
            return z == other.z ? x - other.x : z - other.z;
        }
        return y - other.y;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof Vec3i v && x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() {
        return (y + z * 31) * 31 + x;
    }

    /**
     * Prints "[x, y, z]", whereas Minecraft's Vec3i builds its string with Guava's toStringHelper
     * and named x, y and z fields.
     */
    @Override
    public String toString() {
        return "[" + x + ", " + y + ", " + z + "]";
    }
}
