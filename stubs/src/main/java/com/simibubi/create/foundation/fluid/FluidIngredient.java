// Stand-in for Create 6 FluidIngredient: a fluid (or fluid tag) and the amount a recipe needs.
package com.simibubi.create.foundation.fluid;

import java.util.function.Predicate;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.material.Fluid;
import net.minecraftforge.fluids.FluidStack;
import org.jetbrains.annotations.Nullable;

public class FluidIngredient implements Predicate<FluidStack> {
    @Nullable private final Fluid fluid;
    @Nullable private final TagKey<Fluid> tag;
    private final int amountRequired;

    private FluidIngredient(@Nullable Fluid fluid, @Nullable TagKey<Fluid> tag, int amountRequired) {
        this.fluid = fluid;
        this.tag = tag;
        this.amountRequired = amountRequired;
    }

    public static FluidIngredient fromFluid(Fluid fluid, int amount) {
        return new FluidIngredient(fluid, null, amount);
    }

    public static FluidIngredient fromTag(TagKey<Fluid> tag, int amount) {
        return new FluidIngredient(null, tag, amount);
    }

    public static FluidIngredient fromFluidStack(FluidStack stack) {
        return new FluidIngredient(stack.getFluid(), null, stack.getAmount());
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
            return stack.getFluid() == fluid;
        }
        return tag != null && stack.getFluid().m_205067_(tag);
    }
}
