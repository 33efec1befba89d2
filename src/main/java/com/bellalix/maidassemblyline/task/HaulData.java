package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * The haul task's persisted target: an optional standby spot, the store spots, and an optional item filter.
 * An empty filter stack is treated as no filter.
 */
public record HaulData(Optional<BoundSpot> standby, List<BoundSpot> stores, Optional<ItemStack> filter) {

    public HaulData {
        // The copy makes stores unmodifiable; List.copyOf throws NullPointerException on a null
        // list or a null element.
        stores = List.copyOf(stores);
        // CODEC builds through this constructor, so decoded data gets the same normalisation.
        filter = filter.filter(stack -> !stack.m_41619_());
    }

    /** Nothing set. */
    public static HaulData none() {
        return new HaulData(Optional.empty(), List.of(), Optional.empty());
    }

    /** The filter is stored as the stack's full NBT. */
    static final Codec<ItemStack> FILTER = CompoundTag.f_128325_.xmap(
            tag -> ItemStack.m_41712_(tag),
            stack -> stack.m_41739_(new CompoundTag()));

    /**
     * A missing "stores" field decodes as an empty list, and a missing standby or filter decodes
     * as empty.
     */
    public static final Codec<HaulData> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            BoundSpot.CODEC.optionalFieldOf("standby").forGetter(HaulData::standby),
            BoundSpot.LIST.optionalFieldOf("stores", List.of()).forGetter(HaulData::stores),
            FILTER.optionalFieldOf("filter").forGetter(HaulData::filter)
    ).apply(inst, HaulData::new));
}
