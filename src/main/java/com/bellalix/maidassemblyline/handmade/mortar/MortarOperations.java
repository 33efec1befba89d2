package com.bellalix.maidassemblyline.handmade.mortar;

import com.bellalix.maidassemblyline.util.MaidCarry;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.kinetics.crusher.CrushingRecipe;
import com.simibubi.create.content.kinetics.millstone.MillingRecipe;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * One Create grind: the maid's off hand item through the matching recipe, the
 * results into her pack. The crusher mortar reads crushing recipes first and
 * milling recipes second, the plain mortar milling recipes only;
 * {@link #recipe} resolves the recipe for an item, {@link #grind} runs it.
 * Output admission is simulated through {@link MaidCarry#intoBackpack} first.
 */
public final class MortarOperations {
    /**
     * 100 grind ticks plus 20 rest ticks make 120 ticks, which is six seconds at 20 ticks per
     * second, as the action summary states.
     */
    public static final int GRIND_TICKS = 100;
    public static final int REST_TICKS = 20;

    private static final int DUST_INTERVAL = 4;
    private static final double DUST_FORWARD = 0.32;
    private static final double DUST_SIDE = 0.28;
    private static final double DUST_HEIGHT = 1.15;

    private MortarOperations() {
    }

    @Nullable
    public static ProcessingRecipe<RecipeWrapper> recipe(Level level, MortarKind kind, ItemStack stack) {
        if (stack.m_41619_()) {
            return null;
        }
        ItemStackHandler wrap = new ItemStackHandler(1);
        // The lookup uses a one-item copy, so the held stack's count plays no part in matching and
        // the stack itself is left untouched.
        wrap.setStackInSlot(0, stack.m_255036_(1));
        RecipeWrapper input = new RecipeWrapper(wrap);
        // Only the crusher mortar tries crushing. Both kinds fall through to milling.
        if (kind == MortarKind.CRUSHER_MORTAR) {
            Optional<CrushingRecipe> crushing = AllRecipeTypes.CRUSHING.find(input, level);
            if (crushing.isPresent()) {
                return crushing.get();
            }
        }
        Optional<MillingRecipe> milling = AllRecipeTypes.MILLING.find(input, level);
        return milling.orElse(null);
    }

    /**
     * Could one grind be started on this stack: there is a recipe and the
     * per-material allowance admits it.
     */
    public static boolean grindable(Level level, EntityMaid maid, MortarKind kind, ItemStack stack) {
        return !stack.m_41619_() && accepts(level, maid, kind, stack) && MortarOperations.recipe(level, kind, stack) != null;
    }

    /** The maid's per-material allowance, with an empty rule open to all. */
    public static boolean accepts(Level level, EntityMaid maid, MortarKind kind, ItemStack tested) {
        ItemStack gate = MaidMortar.filter(maid, kind);
        // The filter is copied, so the test works on a copy and not on the stored rule stack.
        return gate.m_41619_() || FilterItemStack.of(gate.m_41777_()).test(level, tested);
    }

    /** Is there something grindable in the off hand. */
    public static boolean hasMaterial(Level level, EntityMaid maid, MortarKind kind) {
        return grindable(level, maid, kind, maid.m_21206_());
    }

    /**
     * Run one grind on the off hand. Returns whether anything was produced.
     * Only the off hand is ground, so the tool in the main hand never enters
     * the recipe lookup.
     */
    public static boolean grind(ServerLevel level, EntityMaid maid, MortarKind kind) {
        ItemStack stack = maid.m_21206_();
        ProcessingRecipe<RecipeWrapper> grinding = recipe(level, kind, stack);
        if (grinding == null) {
            return false;
        }
        List<ItemStack> rolled = grinding.rollResults();
        List<ItemStack> dropped = new ArrayList<>();
        for (ItemStack entry : rolled) {
            if (entry.m_41619_()) {
                continue;
            }
            // Each result is simulated on its own. If any single result does not fit, nothing is
            // consumed. Results that fit alone but not together spill into the inventory further
            // down.
            if (!MaidCarry.intoBackpack(maid, entry.m_41777_(), true).m_41619_()) {
                return false;
            }
            dropped.add(entry);
        }
        // When every rolled result came out empty, no input is used up.
        if (dropped.isEmpty()) {
            return false;
        }
        // The input is consumed only after every result was admitted.
        stack.m_41774_(1);
        if (stack.m_41619_()) {
            maid.m_21008_(InteractionHand.OFF_HAND, ItemStack.f_41583_);
        }
        for (ItemStack entry : dropped) {
            ItemStack spill = MaidCarry.intoBackpack(maid, entry, false);
            if (!spill.m_41619_()) {
                MaidCarry.intoInventory(maid, spill, false);
            }
        }
        // The mortar wears once per grind that produced something.
        MortarTool.wear(maid, kind);
        return true;
    }

    /**
     * Item particles of the off hand's material, offset to the side and forward
     * of the maid so they come from the bowl, with a tight spread. One particle
     * every few game ticks.
     */
    public static void dust(ServerLevel level, EntityMaid maid) {
        // This gives one particle every 4 game ticks.
        if (level.m_46467_() % DUST_INTERVAL != 0L) {
            return;
        }
        ItemStack offhand = maid.m_21206_();
        if (offhand.m_41619_()) {
            return;
        }
        // The yaw is turned into radians. (dx, dz) is the facing direction and (dz, -dx) is the
        // side. For example, yaw 0 gives dx 0 and dz 1, which places the particle at +0.28 x and
        // +0.32 z.
        float yaw = maid.f_20883_ * ((float) Math.PI / 180F);
        double dx = -Mth.m_14031_(yaw);
        double dz = Mth.m_14089_(yaw);
        double x = maid.m_20185_() + dx * DUST_FORWARD + dz * DUST_SIDE;
        double z = maid.m_20189_() + dz * DUST_FORWARD - dx * DUST_SIDE;
        // One particle, with a spread of 0.12, 0.10 and 0.12 and a speed of 0.02.
        level.m_8767_(new ItemParticleOption(ParticleTypes.f_123752_, offhand), x,
                maid.m_20186_() + DUST_HEIGHT, z, 1, 0.12, 0.10, 0.12, 0.02);
    }
}
