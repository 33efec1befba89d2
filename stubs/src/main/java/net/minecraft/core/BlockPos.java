// Stand-in for Minecraft 1.20.1 net.minecraft.core.BlockPos: a block position (immutable; MutableBlockPos for loops).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import net.minecraft.util.Mth;

/**
 * This class has only part of the real position class: there are no compass-step helpers such as
 * north or east, no offsets by vector or axis, no rotation, and no other range walks such as
 * spiral or Manhattan-distance iteration.
 */
public class BlockPos extends Vec3i {
    public static final Codec<BlockPos> f_121852_ = Codec.INT.listOf().comapFlatMap(
            list -> list.size() == 3 ? DataResult.success(new BlockPos(list.get(0), list.get(1), list.get(2)))
                    : DataResult.error(() -> "Block position must have 3 coordinates, got " + list),
            pos -> List.of(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()));
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    private static final int PACKED_X_LENGTH = 26;
    private static final int PACKED_Z_LENGTH = 26;
    private static final int PACKED_Y_LENGTH = 12;
    private static final long PACKED_X_MASK = (1L << PACKED_X_LENGTH) - 1L;
    private static final long PACKED_Y_MASK = (1L << PACKED_Y_LENGTH) - 1L;
    private static final long PACKED_Z_MASK = (1L << PACKED_Z_LENGTH) - 1L;
    private static final int Z_OFFSET = PACKED_Y_LENGTH;
    private static final int X_OFFSET = PACKED_Y_LENGTH + PACKED_Z_LENGTH;

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(Vec3i pos) {
        this(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    /** The block containing the given point (Mojang name). */
    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos(Mth.floor(x), Mth.floor(y), Mth.floor(z));
    }

    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << 64 - X_OFFSET - PACKED_X_LENGTH >> 64 - PACKED_X_LENGTH);
        int y = (int) (packed << 64 - PACKED_Y_LENGTH >> 64 - PACKED_Y_LENGTH);
        int z = (int) (packed << 64 - Z_OFFSET - PACKED_Z_LENGTH >> 64 - PACKED_Z_LENGTH);
        return new BlockPos(x, y, z);
    }

    public long m_121878_() {
        return ((long) m_123341_() & PACKED_X_MASK) << X_OFFSET
                | ((long) m_123342_() & PACKED_Y_MASK)
                | ((long) m_123343_() & PACKED_Z_MASK) << Z_OFFSET;
    }

    @Override
    public BlockPos m_7918_(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    @Override
    public BlockPos m_7494_() {
        return m_5484_(Direction.UP, 1);
    }

    @Override
    public BlockPos m_6630_(int n) {
        return m_5484_(Direction.UP, n);
    }

    @Override
    public BlockPos m_7495_() {
        return m_5484_(Direction.DOWN, 1);
    }

    @Override
    public BlockPos m_121945_(Direction direction) {
        return m_5484_(direction, 1);
    }

    @Override
    public BlockPos m_5484_(Direction direction, int n) {
        return n == 0 ? this : new BlockPos(m_123341_() + direction.m_122429_() * n, m_123342_() + direction.m_122430_() * n,
                m_123343_() + direction.m_122431_() * n);
    }

    public BlockPos m_7949_() {
        return this;
    }

    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) {
        int minX = Math.min(a.m_123341_(), b.m_123341_());
        int minY = Math.min(a.m_123342_(), b.m_123342_());
        int minZ = Math.min(a.m_123343_(), b.m_123343_());
        int sizeX = Math.max(a.m_123341_(), b.m_123341_()) - minX + 1;
        int sizeY = Math.max(a.m_123342_(), b.m_123342_()) - minY + 1;
        int sizeZ = Math.max(a.m_123343_(), b.m_123343_()) - minZ + 1;
        long total = (long) sizeX * sizeY * sizeZ;
        return () -> new Iterator<>() {
            private final MutableBlockPos cursor = new MutableBlockPos();
            private long index;

            @Override
            public boolean hasNext() {
                return index < total;
            }

            @Override
            public BlockPos next() {
                if (index >= total) {
                    throw new NoSuchElementException();
                }
                int dx = (int) (index % sizeX);
                long rest = index / sizeX;
                int dy = (int) (rest % sizeY);
                int dz = (int) (rest / sizeY);
                index++;
                return cursor.m_122178_(minX + dx, minY + dy, minZ + dz);
            }
        };
    }

    /**
     * This mutable position has no move, setWithOffset or clamp methods, unlike the real one. As
     * in the real class, its offsets and steps still return new immutable positions rather than
     * moving the cursor.
     */
    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() {
            this(0, 0, 0);
        }

        public MutableBlockPos(int x, int y, int z) {
            super(x, y, z);
        }

        public MutableBlockPos m_122178_(int x, int y, int z) {
            setX(x);
            setY(y);
            setZ(z);
            return this;
        }

        /** Mojang name: copy another position's coordinates. */
        public MutableBlockPos set(Vec3i pos) {
            return m_122178_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        }

        @Override
        public BlockPos m_7918_(int dx, int dy, int dz) {
            return super.m_7918_(dx, dy, dz).m_7949_();
        }

        @Override
        public BlockPos m_5484_(Direction direction, int n) {
            return super.m_5484_(direction, n).m_7949_();
        }

        @Override
        public BlockPos m_7949_() {
            return new BlockPos(this);
        }
    }
}
