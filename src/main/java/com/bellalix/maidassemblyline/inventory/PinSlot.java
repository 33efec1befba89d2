/*
 * Links the pin display slot to the maid's pinned-recipe data. writePin maps an item to its
 * assembly product id, shows the result in display slot 0 and, on the server, stores it together
 * with a step. readPin rebuilds the display item from the stored data.
 */
package com.bellalix.maidassemblyline.inventory;

import com.bellalix.maidassemblyline.create.AssemblyRecipes;
import com.bellalix.maidassemblyline.task.AssemblyRecipeData;
import com.bellalix.maidassemblyline.task.AssemblyTaskData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;

/**
 * 钉配方槽助手：把钉住的产物写入 {@link AssemblyRecipeData}（经 {@link AssemblyTaskData#RECIPE} 同步），
 * 并从中读回显示。
 */
public final class PinSlot {
    /** 钉配方槽的槽位号。 */
    public static final int PIN_SLOT = 36;

    private PinSlot() {}

    /**
     * 钉配方槽变更：反查产物配方键，无配方则显示为空；服务端同时写入女仆数据。
     */
    static void writePin(@Nullable EntityMaid maid, SimpleContainer display, ItemStack stack, Player player) {
        // An empty stack skips the lookup. An item with no known product also yields null, which
        // shows an empty slot and stores an empty recipe.
        ResourceLocation product = stack.m_41619_() ? null
                : AssemblyRecipes.productIdOf(player.m_9236_(), stack).orElse(null);
        display.m_6836_(0, product == null ? ItemStack.f_41583_ : stack.m_255036_(1));
        // Maid data is not written when the level flag is set (the contract limits writes to the
        // server), when there is no maid, or when the RECIPE key is null.
        if (player.m_9236_().f_46443_ || maid == null || AssemblyTaskData.RECIPE == null) return;
        maid.setAndSyncData(AssemblyTaskData.RECIPE,
                new AssemblyRecipeData(Optional.ofNullable(product), stepFor(maid, product)));
    }

    /**
     * 钉槽变更后的 step：同一配方重钉保留当前 step，换配方或钉空时为 -1。
     */
    private static int stepFor(EntityMaid maid, @Nullable ResourceLocation product) {
        AssemblyRecipeData current = maid.getOrCreateData(AssemblyTaskData.RECIPE, AssemblyRecipeData.EMPTY);
        // For example, with recipe A stored at step 3, pinning A again keeps 3, while pinning B or
        // clearing the pin gives -1. A null current value counts as a different recipe.
        return (current != null && product != null && product.equals(current.recipeId().orElse(null))) ? current.step() : -1;
    }

    /** 从女仆数据读回钉住的配方产物并放入显示槽。 */
    static void readPin(@Nullable EntityMaid maid, SimpleContainer display) {
        if (maid == null || AssemblyTaskData.RECIPE == null) return;
        AssemblyRecipeData view = maid.getOrCreateData(AssemblyTaskData.RECIPE, AssemblyRecipeData.EMPTY);
        if (view == null) return;
        // 找不到对应配方时显示为空。
        display.m_6836_(0, AssemblyRecipes.pinned(maid.m_9236_(), view).map(AssemblyRecipes::productOf).orElse(ItemStack.f_41583_));
    }

}
