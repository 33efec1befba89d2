// Stand-in for Minecraft 1.20.1 net.minecraft.nbt.NbtOps: the DynamicOps that reads and writes NBT tags.
package net.minecraft.nbt;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps f_128958_ = new NbtOps();

    protected NbtOps() {
    }

    public Tag createNumeric(Number value) {
        return DoubleTag.valueOf(value.doubleValue());
    }

    public Tag createByte(byte value) {
        return ByteTag.valueOf(value);
    }

    public Tag createInt(int value) {
        return IntTag.valueOf(value);
    }

    public Tag createLong(long value) {
        return LongTag.valueOf(value);
    }

    public Tag createFloat(float value) {
        return FloatTag.valueOf(value);
    }

    public Tag createDouble(double value) {
        return DoubleTag.valueOf(value);
    }

    public Tag createBoolean(boolean value) {
        return ByteTag.valueOf(value);
    }

    public Tag createString(String value) {
        return StringTag.valueOf(value);
    }

    /** A list of ints becomes an int array, anything else a ListTag, as in 1.20.1. */
    public Tag createList(Stream<Tag> input) {
        List<Tag> elements = input.toList();
        // Only all-int lists become arrays here; 1.20.1 picks by the first element, also turning
        // byte and long lists into byte and long arrays.
        if (!elements.isEmpty() && elements.stream().allMatch(t -> t instanceof IntTag)) {
            return new IntArrayTag(elements.stream().mapToInt(t -> ((IntTag) t).getAsInt()).toArray());
        }
        ListTag list = new ListTag();
        list.addAll(elements);
        return list;
    }

    public Tag createMap(Stream<Pair<Tag, Tag>> entries) {
        CompoundTag compound = new CompoundTag();
        entries.forEach(e -> compound.m_128365_(e.getFirst().getAsString(), e.getSecond()));
        return compound;
    }

    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber())
                : DataResult.error(() -> "Not a number: " + input);
    }

    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString())
                : DataResult.error(() -> "Not a string: " + input);
    }

    public DataResult<Stream<Tag>> getStream(Tag input) {
        if (input instanceof ListTag list) {
            return DataResult.success(list.stream());
        }
        if (input instanceof IntArrayTag array) {
            return DataResult.success(Arrays.stream(array.getAsIntArray()).mapToObj(IntTag::valueOf));
        }
        return DataResult.error(() -> "Not a list: " + input);
    }

    public DataResult<Stream<Pair<Tag, Tag>>> getMapValues(Tag input) {
        if (input instanceof CompoundTag compound) {
            return DataResult.success(compound.m_128431_().stream()
                    .map(key -> Pair.of((Tag) StringTag.valueOf(key), compound.m_128423_(key))));
        }
        return DataResult.error(() -> "Not a map: " + input);
    }

    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> outOps, Tag input) {
        if (outOps == this) {
            return (U) input;
        }
        if (input instanceof ByteTag t) {
            return outOps.createByte(t.getAsByte());
        } else if (input instanceof IntTag t) {
            return outOps.createInt(t.getAsInt());
        } else if (input instanceof LongTag t) {
            return outOps.createLong(t.getAsLong());
        } else if (input instanceof FloatTag t) {
            return outOps.createFloat(t.getAsFloat());
        } else if (input instanceof DoubleTag t) {
            return outOps.createDouble(t.getAsDouble());
        } else if (input instanceof StringTag t) {
            return outOps.createString(t.getAsString());
        } else if (input instanceof IntArrayTag t) {
            return outOps.createList(Arrays.stream(t.getAsIntArray()).mapToObj(outOps::createInt));
        } else if (input instanceof ListTag t) {
            return outOps.createList(t.stream().map(e -> convertTo(outOps, e)));
        } else if (input instanceof CompoundTag t) {
            return outOps.createMap(t.m_128431_().stream()
                    .map(key -> Pair.of(outOps.createString(key), convertTo(outOps, t.m_128423_(key)))));
        }
        throw new IllegalArgumentException("Unknown tag " + input);
    }

    @Override
    public String toString() {
        return "NBT";
    }
}
