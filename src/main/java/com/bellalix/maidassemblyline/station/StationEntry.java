package com.bellalix.maidassemblyline.station;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** One bookmarked block of the station library: its id, name, dimension and position. */
public record StationEntry(int id, String name, ResourceKey<Level> dimension, BlockPos pos) {

    private static final String TAG_ID = "id";
    private static final String TAG_NAME = "name";
    private static final String TAG_DIMENSION = "dimension";
    private static final String TAG_POS = "pos";

    /** Whether the entry lies in this dimension. */
    public boolean isIn(ResourceKey<Level> current) {
        return dimension.equals(current);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_(TAG_ID, id);
        tag.m_128359_(TAG_NAME, name);
        tag.m_128359_(TAG_DIMENSION, dimension.m_135782_().toString());
        tag.m_128356_(TAG_POS, pos.m_121878_());
        return tag;
    }

    /** The entry a tag holds, or null when its position or dimension is missing or unreadable. */
    @Nullable
    public static StationEntry load(CompoundTag tag) {
        ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_(TAG_DIMENSION));
        if (!tag.m_128441_(TAG_DIMENSION) || dimension == null || !tag.m_128441_(TAG_POS)) {
            return null;
        }
        BlockPos pos = BlockPos.m_122022_(tag.m_128454_(TAG_POS));
        String name = StationLibrary.sanitiseName(tag.m_128461_(TAG_NAME), StationLibrary.coordinates(pos));
        return new StationEntry(tag.m_128451_(TAG_ID), name,
                ResourceKey.m_135785_(Registries.f_256858_, dimension), pos);
    }
}
