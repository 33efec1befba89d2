/*
 * Holds one maid's infusion setup as four optional parts: the work site, the gun supply chest, the
 * fluid source and a filter item. The record round-trips through CODEC, and none() gives the
 * unbound default.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** 浸液台逐女仆配置：工作站 / 枪补给箱 / 注液源 / 过滤。 */
public record InfusionData(Optional<BoundSpot> site, Optional<BoundSpot> supply,
                           Optional<BoundSpot> fluid, Optional<ItemStack> filter) {
    public InfusionData {
        // An empty filter stack is turned into Optional.empty, so a present filter is never empty,
        // including one decoded from saved data.
        filter = filter.filter(stack -> !stack.m_41619_());
    }

    public static InfusionData none() {
        return new InfusionData(Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty());
    }

    /**
     * Stores the filter stack as a CompoundTag, using m_41739_ to write and m_41712_ to read.
     */
    public static final Codec<ItemStack> FILTER =
            CompoundTag.f_128325_.xmap(ItemStack::m_41712_, stack -> stack.m_41739_(new CompoundTag()));

    /**
     * Each field is optional, so an unbound part is simply absent in saved data, and it decodes
     * back to Optional.empty.
     */
    public static final Codec<InfusionData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BoundSpot.CODEC.optionalFieldOf("site").forGetter(InfusionData::site),
            BoundSpot.CODEC.optionalFieldOf("supply").forGetter(InfusionData::supply),
            BoundSpot.CODEC.optionalFieldOf("fluid").forGetter(InfusionData::fluid),
            FILTER.optionalFieldOf("filter").forGetter(InfusionData::filter)
    ).apply(instance, InfusionData::new));
}
