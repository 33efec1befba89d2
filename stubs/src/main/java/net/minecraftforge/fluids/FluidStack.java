// Stand-in for Forge 47 net.minecraftforge.fluids.FluidStack: a fluid, an amount in mB and an optional NBT tag.
package net.minecraftforge.fluids;

import java.util.Objects;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import org.jetbrains.annotations.Nullable;

public class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(Fluids.EMPTY, 0);

    private final Fluid fluid;
    private int amount;
    @Nullable
    private CompoundTag tag;

    /**
     * A null fluid is accepted here without a check, unlike Forge, which throws
     * IllegalArgumentException for a null or unregistered fluid.
     */
    public FluidStack(Fluid fluid, int amount) {
        this.fluid = fluid;
        this.amount = amount;
    }

    public FluidStack(Fluid fluid, int amount, @Nullable CompoundTag nbt) {
        this(fluid, amount);
        if (nbt != null) {
            tag = nbt.m_6426_();
        }
    }

    public FluidStack(FluidStack stack, int amount) {
        this(stack.getFluid(), amount, stack.tag);
    }

    public static FluidStack loadFluidStackFromNBT(@Nullable CompoundTag nbt) {
        // Only presence is checked here, whereas Forge also requires FluidName to be a string tag,
        // and Tag below to be a compound tag.
        if (nbt == null || !nbt.m_128441_("FluidName")) {
            return EMPTY;
        }
        ResourceLocation fluidName = ResourceLocation.m_135820_(nbt.m_128461_("FluidName"));
        Fluid fluid = fluidName == null ? null : BuiltInRegistries.FLUID.m_7745_(fluidName);
        if (fluid == null || fluid == Fluids.EMPTY) {
            return EMPTY;
        }
        FluidStack stack = new FluidStack(fluid, nbt.m_128451_("Amount"));
        if (nbt.m_128441_("Tag")) {
            stack.tag = nbt.m_128469_("Tag");
        }
        return stack;
    }

    public CompoundTag writeToNBT(CompoundTag nbt) {
        ResourceLocation id = BuiltInRegistries.FLUID.m_7981_(getFluid());
        nbt.m_128359_("FluidName", String.valueOf(id));
        nbt.m_128405_("Amount", amount);
        if (tag != null) {
            nbt.m_128365_("Tag", tag);
        }
        return nbt;
    }

    public final Fluid getFluid() {
        return isEmpty() ? Fluids.EMPTY : fluid;
    }

    public boolean isEmpty() {
        return amount <= 0 || fluid == Fluids.EMPTY;
    }

    public int getAmount() {
        return isEmpty() ? 0 : amount;
    }

    public void setAmount(int amount) {
        if (this == EMPTY) {
            throw new IllegalStateException("Can't modify the empty stack.");
        }
        this.amount = amount;
    }

    public void shrink(int amount) {
        setAmount(this.amount - amount);
    }

    public boolean hasTag() {
        return tag != null;
    }

    @Nullable
    public CompoundTag getTag() {
        return tag;
    }

    public void setTag(@Nullable CompoundTag tag) {
        if (this == EMPTY) {
            throw new IllegalStateException("Can't modify the empty stack.");
        }
        this.tag = tag;
    }

    public CompoundTag getOrCreateTag() {
        if (tag == null) {
            setTag(new CompoundTag());
        }
        return tag;
    }

    public FluidStack copy() {
        return new FluidStack(getFluid(), amount, tag);
    }

    public boolean isFluidEqual(FluidStack other) {
        return getFluid() == other.getFluid() && areFluidStackTagsEqual(this, other);
    }

    public static boolean areFluidStackTagsEqual(FluidStack stack1, FluidStack stack2) {
        return Objects.equals(stack1.tag, stack2.tag);
    }

    @Override
    public final boolean equals(Object o) {
        return o instanceof FluidStack other && isFluidEqual(other);
    }

    @Override
    public final int hashCode() {
        int code = 1;
        code = 31 * code + getFluid().hashCode();
        if (tag != null) {
            code = 31 * code + tag.hashCode();
        }
        return code;
    }

    @Override
    public String toString() {
        return getAmount() + "mB " + BuiltInRegistries.FLUID.m_7981_(getFluid());
    }
}
