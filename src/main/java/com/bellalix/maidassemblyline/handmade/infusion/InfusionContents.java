/*
 * Keeps an infusion gun's liquid as a FluidStack nested in the gun's item tag, under NBT_KEY and
 * then FLUID_KEY. No value is cached: each query calls read, which parses the tag again, and write
 * replaces the tag or removes it entirely when given an empty stack.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fluids.FluidStack;

/** 浸液枪存液数据：读写枪上的 NBT。 */
public final class InfusionContents {

    /** 枪的注灌容量（mB）。 */
    public static final int CAPACITY = 1000;

    public static final String NBT_KEY = "InfusionGunContents";
    public static final String FLUID_KEY = "Fluid";

    private InfusionContents() {
    }

    /** 读枪存货；未注灌为空 FluidStack。 */
    public static FluidStack read(ItemStack gun) {
        // Returns EMPTY both when the outer compound is missing and when it lacks the Fluid entry.
        CompoundTag tag = gun.m_41737_(NBT_KEY);
        if (tag == null || !tag.m_128441_(FLUID_KEY)) {
            return FluidStack.EMPTY;
        }
        return FluidStack.loadFluidStackFromNBT(tag.m_128469_(FLUID_KEY));
    }

    /** 写枪存货；空 FluidStack 清回未注灌。 */
    public static void write(ItemStack gun, FluidStack fluid) {
        // Empty input removes the whole NBT_KEY compound, so a drained gun carries no leftover
        // tag.
        if (fluid.isEmpty()) {
            gun.m_41749_(NBT_KEY);
            return;
        }
        CompoundTag contents = new CompoundTag();
        contents.m_128365_(FLUID_KEY, fluid.writeToNBT(new CompoundTag()));
        gun.m_41784_().m_128365_(NBT_KEY, contents);
    }

    /** 枪存货量（mB）；未注灌 0。 */
    public static int amount(ItemStack gun) {
        return read(gun).getAmount();
    }

    /** 枪余容（mB）。 */
    public static int remaining(ItemStack gun) {
        // For example, a gun holding 250 mB gives 1000 − 250 = 750.
        return CAPACITY - amount(gun);
    }

    public static boolean isEmpty(ItemStack gun) {
        return read(gun).isEmpty();
    }

    /** 该枪能否注灌这一槽：空枪可纳任何液；非空枪须与所持液同种且 NBT 标签一致。 */
    public static boolean accepts(ItemStack gun, FluidStack candidate) {
        // An empty candidate is always refused. Capacity is not checked here; callers use
        // remaining for the room left.
        if (candidate.isEmpty()) {
            return false;
        }
        FluidStack held = read(gun);
        return held.isEmpty() || held.isFluidEqual(candidate);
    }
}
