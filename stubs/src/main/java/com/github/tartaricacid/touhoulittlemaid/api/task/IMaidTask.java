// Stand-in for TLM 1.20.1 api.task.IMaidTask: a maid task (id, icon, brain behaviours, config menu).
package com.github.tartaricacid.touhoulittlemaid.api.task;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.datafixers.util.Pair;
import java.util.Collections;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public interface IMaidTask {
    ResourceLocation getUid();

    ItemStack getIcon();

    @Nullable
    SoundEvent getAmbientSound(EntityMaid maid);

    List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createBrainTasks(EntityMaid maid);

    default List<Pair<Integer, BehaviorControl<? super EntityMaid>>> createRideBrainTasks(EntityMaid maid) {
        return Collections.emptyList();
    }

    default boolean enableLookAndRandomWalk(EntityMaid maid) {
        return true;
    }

    default boolean enableEating(EntityMaid maid) {
        return true;
    }

    default boolean workPointTask(EntityMaid maid) {
        return false;
    }

    default String getMaidActionSummary() {
        return "";
    }

    @Nullable
    default MenuProvider getTaskConfigGuiProvider(EntityMaid maid) {
        return null;
    }
}
