// Stand-in for Create 6 PotionFluid: the virtual fluid a potion becomes, its potion and bottle kept in the fluid stack's NBT.
package com.simibubi.create.content.fluids.potion;

import com.simibubi.create.AllFluids;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.fluids.FluidStack;

public class PotionFluid extends Fluid {

    public static FluidStack of(int amount, Potion potion, BottleType bottleType) {
        FluidStack fluidStack = new FluidStack(AllFluids.POTION, amount);
        addPotionToFluidStack(fluidStack, potion);
        fluidStack.getOrCreateTag().m_128359_("Bottle", bottleType.name());
        return fluidStack;
    }

    public static FluidStack addPotionToFluidStack(FluidStack fs, Potion potion) {
        fs.getOrCreateTag().m_128359_("Potion", BuiltInRegistries.POTION.m_7981_(potion).toString());
        return fs;
    }

    /** A virtual fluid: no bucket, never placed in the world. */
    @Override
    public Item getBucket() {
        return Items.AIR;
    }

    @Override
    public boolean isSource(FluidState state) {
        return true;
    }

    public enum BottleType {
        REGULAR, SPLASH, LINGERING
    }
}
