package com.bellalix.maidassemblyline.handmade.saw;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/** Saved saw settings: the work site, the supply chest and the optional filter stack. */
public record SawData(
    Optional<BoundSpot> site,
    Optional<BoundSpot> supply,
    Optional<ItemStack> filter
) {
  /** An all-empty state for call sites that don't yet have anything saved. */
  public static SawData none() {
    return new SawData(Optional.empty(), Optional.empty(), Optional.empty());
  }

  /** Empty stacks are treated as absent. */
  public SawData {
    // An empty filter becomes absent, so it is never written under "filter", and an empty stack
    // read back also ends up absent.
    filter = filter.filter(stack -> !stack.m_41619_());
  }

  /** The filter stack, stored as its full NBT tag. */
  public static final Codec<ItemStack> FILTER =
      CompoundTag.f_128325_.xmap(ItemStack::m_41712_, stack -> stack.m_41739_(new CompoundTag()));

  /**
   * All three fields are optional, so a tag missing any of them decodes with that field empty.
   */
  public static final Codec<SawData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
      BoundSpot.CODEC.optionalFieldOf("site").forGetter(SawData::site),
      BoundSpot.CODEC.optionalFieldOf("supply").forGetter(SawData::supply),
      FILTER.optionalFieldOf("filter").forGetter(SawData::filter)
  ).apply(instance, SawData::new));
}
