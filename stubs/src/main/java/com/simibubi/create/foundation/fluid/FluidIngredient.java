// Stand-in for Create 6 FluidIngredient: a fluid (with the NBT it must carry) or fluid tag, and the amount a recipe needs.
package com.simibubi.create.foundation.fluid;

import java.util.function.Predicate;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public class FluidIngredient implements Predicate<FluidStack> {
    @Nullable private final Fluid fluid;
    @Nullable private final TagKey<Fluid> tag;
    private final int amountRequired;
    @Nullable private CompoundTag tagToMatch;

    private FluidIngredient(@Nullable Fluid fluid, @Nullable TagKey<Fluid> tag, int amountRequired) {
        this.fluid = fluid;
        this.tag = tag;
        this.amountRequired = amountRequired;
    }

    public static FluidIngredient fromFluid(Fluid fluid, int amount) {
        return new FluidIngredient(fluid, null, amount);
    }

    public static FluidIngredient fromFluidStack(FluidStack stack) {
        FluidIngredient ingredient = new FluidIngredient(stack.getFluid(), null, stack.getAmount());
        ingredient.tagToMatch = stack.hasTag() ? stack.getTag().m_6426_() : null;
        return ingredient;
    }

    public int getRequiredAmount() {
        return amountRequired;
    }

    @Override
    public boolean test(FluidStack stack) {
        if (stack == null || stack.isEmpty()) {
            return false;
        }
        if (fluid != null) {
            return stack.getFluid() == fluid && hasTagToMatch(stack);
        }
        return tag != null && stack.getFluid().m_205067_(tag);
    }

    /** Every entry of the ingredient's NBT is in the stack's NBT with the same value (a potion fluid's potion and bottle). */
    private boolean hasTagToMatch(FluidStack stack) {
        if (tagToMatch == null) {
            return true;
        }
        CompoundTag has = stack.hasTag() ? stack.getTag() : new CompoundTag();
        return tagToMatch.m_128431_().stream().allMatch(key -> tagToMatch.m_128423_(key).equals(has.m_128423_(key)));
    }
}
