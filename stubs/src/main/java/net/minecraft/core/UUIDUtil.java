// Stand-in for Minecraft 1.20.1 net.minecraft.core.UUIDUtil: the UUID codec (four ints, most significant first).
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Arrays;
import java.util.UUID;

public final class UUIDUtil {
    /**
     * Encodes a list of four ints, whereas Minecraft's codec uses an int stream, which NBT writes
     * as an int array rather than a list.
     */
    public static final Codec<UUID> f_235867_ = Codec.INT.listOf().comapFlatMap(
            ints -> ints.size() == 4 ? DataResult.success(uuidFromIntArray(ints.stream().mapToInt(Integer::intValue).toArray()))
                    : DataResult.error(() -> "Could not read UUID. Expected int-array of length 4, got " + ints.size()),
            uuid -> Arrays.stream(uuidToIntArray(uuid)).boxed().toList());

    private UUIDUtil() {}

    public static UUID uuidFromIntArray(int[] ints) {
        if (ints.length != 4) {
            throw new IllegalArgumentException("Could not read UUID. Expected int-array of length 4, got " + ints.length);
        }
        return new UUID((long) ints[0] << 32 | ints[1] & 0xFFFFFFFFL, (long) ints[2] << 32 | ints[3] & 0xFFFFFFFFL);
    }

    public static int[] uuidToIntArray(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least};
    }
}
