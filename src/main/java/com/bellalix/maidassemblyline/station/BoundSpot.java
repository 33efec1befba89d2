package com.bellalix.maidassemblyline.station;

import com.mojang.datafixers.util.Either;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A square a maid remembers, and the dimension it belongs to.
 */
public record BoundSpot(@Nullable ResourceKey<Level> dimension, BlockPos pos) {

    /**
     * A missing "dimension" field decodes to a null dimension, a spot usable anywhere. CODEC
     * writes such a spot as a bare position and any other as this compound, so dimensionless spots
     * round-trip. LIST also reads a lone spot, wrapped as a one-element list.
     */
    private static final Codec<BoundSpot> COMPOUND = RecordCodecBuilder.create(instance -> instance.group(
            BlockPos.f_121852_.fieldOf("pos").forGetter(BoundSpot::pos),
            ResourceKey.m_195966_(Registries.f_256858_).optionalFieldOf("dimension").forGetter(spot ->
                    Optional.ofNullable(spot.dimension()))
    ).apply(instance, (pos, dimension) -> new BoundSpot(dimension.orElse(null), pos)));

    /** A bare position carries no dimension: it binds wherever it is used. */
    public static final Codec<BoundSpot> CODEC = Codec.either(BlockPos.f_121852_, COMPOUND)
            .xmap(either -> either.map(BoundSpot::anywhere, spot -> spot),
                    spot -> spot.dimension() == null
                            ? Either.left(spot.pos()) : Either.right(spot));

    /**
     * Reads either a list of spots or a single spot; always writes a list.
     */
    public static final Codec<List<BoundSpot>> LIST = Codec.either(
            CODEC.listOf(), CODEC).xmap(either -> either.map(list -> list, List::of),
            Either::left);

    /** A bare position, in whatever dimension the spot is used from. */
    public static BoundSpot anywhere(BlockPos pos) {
        return new BoundSpot(null, pos);
    }

    /** The spot a library entry names. */
    public static BoundSpot of(StationEntry entry) {
        return new BoundSpot(entry.dimension(), entry.pos());
    }

    /** Whether the spot is valid in this dimension. */
    public boolean isIn(ResourceKey<Level> current) {
        // isIn and isAwayFrom are exact complements: a null dimension is in every dimension and
        // away from none.
        return dimension == null || dimension.equals(current);
    }

    /** Whether the spot is bound to a different dimension. */
    public boolean isAwayFrom(ResourceKey<Level> current) {
        return dimension != null && !dimension.equals(current);
    }

    /** Whether this is the given square in the given dimension. */
    public boolean covers(@Nullable ResourceKey<Level> other, BlockPos target) {
        // Only this spot's own dimension acts as a wildcard. A spot bound to the overworld does
        // not cover a null other, since equals(null) is false.
        return pos.equals(target) && (dimension == null || dimension.equals(other));
    }

    /** Whether this is the square the entry names. */
    public boolean covers(StationEntry entry) {
        return covers(entry.dimension(), entry.pos());
    }

    /** The positions of the spots in a list that are valid in this dimension. */
    public static List<BlockPos> positionsIn(List<BoundSpot> spots, ResourceKey<Level> current) {
        List<BlockPos> here = new ArrayList<>(spots.size());
        for (BoundSpot spot : spots) {
            if (spot.isIn(current)) {
                here.add(spot.pos());
            }
        }
        // The result loses dimensions and is an unmodifiable copy; dimensionless spots are always
        // included.
        return List.copyOf(here);
    }

    /** The first spot of a list, or null when it is empty. */
    public static @Nullable BoundSpot lead(List<BoundSpot> spots) {
        return spots.isEmpty() ? null : spots.get(0);
    }

    /** The index of the first spot in a list that covers the given one; -1 when none does. */
    public static int indexOf(List<BoundSpot> spots, BoundSpot spot) {
        for (int i = 0; i < spots.size(); i++) {
            // The list spot's dimension is the wildcard, not the argument's. Searching for a
            // dimensionless spot finds only dimensionless entries at that position, while a
            // dimensionless entry matches a search from any dimension.
            if (spots.get(i).covers(spot.dimension(), spot.pos())) {
                return i;
            }
        }
        return -1;
    }
}
