/*
 * Holds one maid's mortar bindings as an immutable record and serializes them with a Mojang codec.
 * Every construction goes through the compact constructor, including decoding, so a present filter
 * always holds a non-empty stack.
 */
package com.bellalix.maidassemblyline.handmade.mortar;

import com.bellalix.maidassemblyline.station.BoundSpot;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

/**
 * Bindings of a mortar maid: supply, deposit and standby stations, an
 * optional filter (empty stacks are dropped) and the deposit-each flag.
 */
public record MortarData(Optional<BoundSpot> supply, Optional<BoundSpot> deposit,
                         Optional<BoundSpot> standby, Optional<ItemStack> filter,
                         boolean depositEach) {
    public MortarData {
        // This turns Optional.of(emptyStack) into Optional.empty(), so filter().isPresent() alone
        // means a real filter is set.
        filter = filter.filter(stack -> !stack.m_41619_());
    }

    /**
     * Everything starts unbound and depositEach starts true, matching the codec's default for a
     * missing deposit_each.
     */
    public static MortarData none() {
        return new MortarData(Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), true);
    }

    /**
     * A stack is stored as a compound tag: decoding reads the stack from the tag, and encoding
     * saves the stack into a fresh tag.
     */
    static final Codec<ItemStack> FILTER = CompoundTag.f_128325_.xmap(
            ItemStack::m_41712_, stack -> stack.m_41739_(new CompoundTag()));

    /**
     * All five fields are optional. Missing stations or filter decode as empty, and a missing
     * deposit_each decodes as true.
     */
    public static final Codec<MortarData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            BoundSpot.CODEC.optionalFieldOf("supply").forGetter(MortarData::supply),
            BoundSpot.CODEC.optionalFieldOf("deposit").forGetter(MortarData::deposit),
            BoundSpot.CODEC.optionalFieldOf("standby").forGetter(MortarData::standby),
            FILTER.optionalFieldOf("filter").forGetter(MortarData::filter),
            Codec.BOOL.optionalFieldOf("deposit_each", true).forGetter(MortarData::depositEach)
    ).apply(instance, MortarData::new));
}
