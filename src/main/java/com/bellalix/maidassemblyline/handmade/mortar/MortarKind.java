package com.bellalix.maidassemblyline.handmade.mortar;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

import org.jetbrains.annotations.Nullable;

/**
 * The two mortar kinds. They differ only in identity: the task id, the tool
 * item tag and the translation key, plus which task-data slot holds their
 * bindings.
 */
public enum MortarKind {
    MORTAR("mortar"),
    CRUSHER_MORTAR("crusher_mortar");

    private final ResourceLocation uid;
    private final TagKey<Item> toolTag;
    private final String translationKey;

    MortarKind(String path) {
        // The task id and the tool tag share the kind's path; the tag sits under handmade/ in the
        // same namespace.
        this.uid = new ResourceLocation("maidassemblyline", path);
        this.toolTag = TagKey.m_203882_(Registries.f_256913_,
                new ResourceLocation("maidassemblyline", "handmade/" + path));
        this.translationKey = "task.maidassemblyline." + path;
    }

    public ResourceLocation uid() {
        return uid;
    }

    /** The item tag of this kind's tools, {@code handmade/<path>}. */
    public TagKey<Item> toolTag() {
        return toolTag;
    }

    public String translationKey() {
        return translationKey;
    }

    /**
     * The task-data slot this kind's bindings live in; each kind has its own.
     */
    @Nullable
    public TaskDataKey<MortarData> key() {
        // Every kind other than MORTAR gets the crusher slot, so a newly added constant would
        // share that slot unless this line changes.
        return this == MORTAR ? MortarTaskData.MORTAR : MortarTaskData.CRUSHER_MORTAR;
    }
}
