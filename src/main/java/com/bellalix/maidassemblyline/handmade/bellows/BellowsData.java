package com.bellalix.maidassemblyline.handmade.bellows;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * The saved settings of one Bellows Config: the bound site, the bellows supply and the filter.
 */
public record BellowsData(
        Optional<BoundSpot> site,   // the bound work site
        Optional<BoundSpot> supply, // the container the maid fetches bellows from
        Optional<ItemStack> filter) { // the filter stack; empty means any

    /**
     * All three settings are absent: no site, no supply, and a filter that matches anything.
     */
    public static BellowsData none() {
        return new BellowsData(Optional.empty(), Optional.empty(), Optional.empty());
    }

    /**
     * Decoding also goes through this constructor via BellowsData::new, so a present filter is
     * never an empty stack.
     */
    public BellowsData {
        // A cleared filter slot persists as an absent key, not a stored empty stack.
        filter = filter.filter(s -> !s.m_41619_());
    }

    /** An {@link ItemStack} stored as its full CompoundTag. */
    public static final Codec<ItemStack> FILTER = CompoundTag.f_128325_.xmap(ItemStack::m_41712_, s -> s.m_41739_(new CompoundTag()));

    /**
     * Every field is optional, so a missing key decodes as empty and an absent value is left out
     * when encoding.
     */
    public static final Codec<BellowsData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            BoundSpot.CODEC.optionalFieldOf("site").forGetter(BellowsData::site),
            BoundSpot.CODEC.optionalFieldOf("supply").forGetter(BellowsData::supply),
            FILTER.optionalFieldOf("filter").forGetter(BellowsData::filter)
    ).apply(inst, BellowsData::new));
}
