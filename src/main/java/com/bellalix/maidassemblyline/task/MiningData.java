/*
 * Holds a mining maid's tunnel settings and progress as one immutable record and converts it to
 * and from a map through CODEC. none() and the codec's per-key defaults agree, so a map with no
 * keys at all decodes to a value equal to none(). The supply and deposit chests sit in a nested
 * record whose keys are written flat beside the others. The compact constructor runs on every
 * construction, decoding included, and turns an empty filter stack into an absent filter.
 */
package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.world.item.ItemStack;

/**
 * The settings and progress of a mining maid's tunnel.
 */
public record MiningData(
        Optional<BoundSpot> site,
        int targetY,
        int facing,
        int steps,
        boolean ore,
        boolean light,
        MiningData.Chests chests,
        TunnelType tunnel,
        KeepPolicy keep,
        Optional<ItemStack> filter,
        SupportStyle support,
        boolean rails,
        TorchPlacement torch,
        int length,
        int fillKeep,
        int size) {

    /**
     * Range constants for targetY, with the default of -54 inside the -64 to 64 span; neither the
     * codec nor the compact constructor applies them.
     */
    public static final int DEFAULT_TARGET_Y = -54;
    public static final int MIN_TARGET_Y = -64;
    public static final int MAX_TARGET_Y = 64;

    public static final int DEFAULT_FACING = 0;

    /**
     * The default length equals the minimum, so none() starts length at the bottom of its 0 to
     * 1024 range.
     */
    public static final int DEFAULT_LENGTH = 0;
    public static final int MIN_LENGTH = 0;
    public static final int MAX_LENGTH = 1024;

    /**
     * The fill-keep count defaults to 64 within a 0 to 1024 range.
     */
    public static final int DEFAULT_FILL_KEEP = 64;
    public static final int MIN_FILL_KEEP = 0;
    public static final int MAX_FILL_KEEP = 1024;

    /**
     * The size runs from 3 to 7, and none() starts it at its minimum.
     */
    public static final int DEFAULT_SIZE = 3;
    public static final int MIN_SIZE = 3;
    public static final int MAX_SIZE = 7;

    /**
     * Each argument matches the default the codec gives the same key, including steps 0, ore and
     * light true and rails false; change both together or a missing key and none() stop agreeing.
     */
    public static MiningData none() {
        return new MiningData(Optional.empty(), DEFAULT_TARGET_Y, DEFAULT_FACING, 0, true, true, Chests.NONE,
                TunnelType.DEFAULT, KeepPolicy.DEFAULT, Optional.empty(), SupportStyle.DEFAULT, false,
                TorchPlacement.DEFAULT, DEFAULT_LENGTH, DEFAULT_FILL_KEEP, DEFAULT_SIZE);
    }

    /**
     * The bound chests: where she takes the spare material she fills holes with, and where she sets down
     * what she mined.
     */
    public record Chests(Optional<BoundSpot> supply, Optional<BoundSpot> deposit) {

        /**
         * Both keys are optional, so a map holding neither decodes to a Chests equal to NONE by
         * record equality. Since these keys share one map with MiningData's own, no MiningData
         * field may also be named supply or deposit.
         */
        private static final MapCodec<Chests> MAP_CODEC = RecordCodecBuilder.mapCodec(instance -> instance
                .group(
                        BoundSpot.CODEC.optionalFieldOf("supply").forGetter(Chests::supply),
                        BoundSpot.CODEC.optionalFieldOf("deposit").forGetter(Chests::deposit)
                ).apply(instance, Chests::new)
        );

        public static final Chests NONE = new Chests(Optional.empty(), Optional.empty());
    }

    /**
     * The group already holds sixteen entries, the most RecordCodecBuilder's group accepts, so a
     * further field would have to be folded into a nested map codec as Chests is. The filter
     * reuses HaulData's FILTER codec, so both records store a filter the same way.
     */
    public static final Codec<MiningData> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    BoundSpot.CODEC.optionalFieldOf("site").forGetter(MiningData::site),
                    Codec.INT.optionalFieldOf("target_y", DEFAULT_TARGET_Y).forGetter(MiningData::targetY),
                    Codec.INT.optionalFieldOf("facing", DEFAULT_FACING).forGetter(MiningData::facing),
                    Codec.INT.optionalFieldOf("steps", 0).forGetter(MiningData::steps),
                    Codec.BOOL.optionalFieldOf("ore", true).forGetter(MiningData::ore),
                    Codec.BOOL.optionalFieldOf("light", true).forGetter(MiningData::light),
                    // The chest fields sit flat in the same map as the rest.
                    RecordCodecBuilder.of(MiningData::chests, Chests.MAP_CODEC),
                    TunnelType.CODEC.optionalFieldOf("tunnel", TunnelType.DEFAULT).forGetter(MiningData::tunnel),
                    KeepPolicy.CODEC.optionalFieldOf("keep", KeepPolicy.DEFAULT).forGetter(MiningData::keep),
                    HaulData.FILTER.optionalFieldOf("filter").forGetter(MiningData::filter),
                    SupportStyle.CODEC.optionalFieldOf("support", SupportStyle.DEFAULT).forGetter(MiningData::support),
                    Codec.BOOL.optionalFieldOf("rails", false).forGetter(MiningData::rails),
                    TorchPlacement.CODEC.optionalFieldOf("torch", TorchPlacement.DEFAULT).forGetter(MiningData::torch),
                    Codec.INT.optionalFieldOf("length", DEFAULT_LENGTH).forGetter(MiningData::length),
                    Codec.INT.optionalFieldOf("fill_keep", DEFAULT_FILL_KEEP).forGetter(MiningData::fillKeep),
                    Codec.INT.optionalFieldOf("size", DEFAULT_SIZE).forGetter(MiningData::size)
            ).apply(instance, MiningData::new)
    );

    /** An empty filter stack counts as no filter. */
    public MiningData {
        // Because decoding goes through this constructor too, a stored empty stack comes back as
        // Optional.empty(); a null Optional passed here throws NullPointerException on this call.
        filter = filter.filter(stack -> !stack.m_41619_());
    }
}
