// Stand-in for Create 6 BasinBlockEntity: input/output item slots and fluid tanks, heated from the burner below.
package com.simibubi.create.content.processing.basin;

import com.simibubi.create.AllBlockEntityTypes;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;
import org.jetbrains.annotations.Nullable;

public class BasinBlockEntity extends SmartBlockEntity {
    public static final int TANK_CAPACITY = 1000;

    private final ItemStackHandler inputInventory = new ItemStackHandler(9);
    private final ItemStackHandler outputInventory = new ItemStackHandler(9);
    private final FluidStack[] inputTanks = {FluidStack.EMPTY, FluidStack.EMPTY};
    private final FluidStack[] outputTanks = {FluidStack.EMPTY, FluidStack.EMPTY};
    private final IItemHandlerModifiable itemCapability = new CombinedItems();
    private final IFluidHandler fluidCapability = new CombinedTanks();
    private boolean contentsChanged;

    public BasinBlockEntity(BlockPos pos, BlockState state) {
        super(AllBlockEntityTypes.BASIN, pos, state);
    }

    /**
     * Registers nothing, whereas Create's basin adds its output filter and its input and output
     * tank behaviours here.
     */
    @Override
    public void addBehaviours(List<BlockEntityBehaviour> behaviours) {
    }

    public ItemStackHandler getInputInventory() {
        return inputInventory;
    }

    public ItemStackHandler getOutputInventory() {
        return outputInventory;
    }

    public FluidStack[] getInputTanks() {
        return inputTanks;
    }

    public FluidStack[] getOutputTanks() {
        return outputTanks;
    }

    public boolean isEmpty() {
        return isEmpty(inputInventory) && isEmpty(outputInventory)
                && Arrays.stream(inputTanks).allMatch(FluidStack::isEmpty)
                && Arrays.stream(outputTanks).allMatch(FluidStack::isEmpty);
    }

    private static boolean isEmpty(ItemStackHandler handler) {
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            if (!handler.getStackInSlot(slot).m_41619_()) {
                return false;
            }
        }
        return true;
    }

    public void notifyChangeOfContents() {
        contentsChanged = true;
        notifyUpdate();
    }

    public BlazeBurnerBlock.HeatLevel getHeatLevel() {
        return level == null ? BlazeBurnerBlock.HeatLevel.NONE
                : BlazeBurnerBlock.getHeatLevelOf(level.m_8055_(m_58899_().m_7495_()));
    }

    /** Puts recipe outputs into the output slots and tanks; false (and nothing changed) when they do not all fit. */
    public boolean acceptOutputs(List<ItemStack> outputItems, List<FluidStack> outputFluids, boolean simulate) {
        // Outputs always go into this basin's own slots and tanks; Create's basin can instead pass
        // them to an inventory or tank beside it when its spout faces sideways.
        ItemStackHandler items = simulate ? copyOf(outputInventory) : outputInventory;
        for (ItemStack stack : outputItems) {
            if (!ItemHandlerHelper.insertItemStacked(items, stack.m_41777_(), false).m_41619_()) {
                return false;
            }
        }
        FluidStack[] tanks = simulate ? outputTanks.clone() : outputTanks;
        for (FluidStack fluid : outputFluids) {
            if (fill(tanks, fluid, true) < fluid.getAmount()) {
                return false;
            }
        }
        if (!simulate) {
            notifyChangeOfContents();
        }
        return true;
    }

    private static ItemStackHandler copyOf(ItemStackHandler handler) {
        ItemStackHandler copy = new ItemStackHandler(handler.getSlots());
        for (int slot = 0; slot < handler.getSlots(); slot++) {
            copy.setStackInSlot(slot, handler.getStackInSlot(slot).m_41777_());
        }
        return copy;
    }

    private static int fill(FluidStack[] tanks, FluidStack resource, boolean execute) {
        if (resource.isEmpty()) {
            return 0;
        }
        for (int tank = 0; tank < tanks.length; tank++) {
            FluidStack in = tanks[tank];
            if (in.isEmpty() || in.isFluidEqual(resource)) {
                int room = TANK_CAPACITY - in.getAmount();
                int filled = Math.min(room, resource.getAmount());
                if (filled <= 0) {
                    continue;
                }
                if (execute) {
                    tanks[tank] = new FluidStack(resource, in.getAmount() + filled);
                }
                return filled;
            }
        }
        return 0;
    }

    private static FluidStack drain(FluidStack[] tanks, FluidStack resource, boolean execute) {
        for (int tank = 0; tank < tanks.length; tank++) {
            FluidStack in = tanks[tank];
            if (!in.isEmpty() && in.isFluidEqual(resource)) {
                int drained = Math.min(in.getAmount(), resource.getAmount());
                if (execute) {
                    tanks[tank] = drained >= in.getAmount() ? FluidStack.EMPTY : new FluidStack(in, in.getAmount() - drained);
                }
                return new FluidStack(in, drained);
            }
        }
        return FluidStack.EMPTY;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, @Nullable Direction side) {
        if (cap == ForgeCapabilities.ITEM_HANDLER) {
            IItemHandlerModifiable handler = itemCapability;
            return LazyOptional.of(() -> handler).cast();
        }
        if (cap == ForgeCapabilities.FLUID_HANDLER) {
            IFluidHandler handler = fluidCapability;
            return LazyOptional.of(() -> handler).cast();
        }
        return super.getCapability(cap, side);
    }

    /** Slots 0-8 are the inputs (insertable), 9-17 the outputs (extract only). */
    private class CombinedItems implements IItemHandlerModifiable {
        @Override
        public int getSlots() {
            return 18;
        }

        private ItemStackHandler of(int slot) {
            return slot < 9 ? inputInventory : outputInventory;
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return of(slot).getStackInSlot(slot % 9);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            of(slot).setStackInSlot(slot % 9, stack);
            notifyChangeOfContents();
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (slot >= 9) {
                return stack;
            }
            ItemStack left = inputInventory.insertItem(slot, stack, simulate);
            if (!simulate && left.m_41613_() != stack.m_41613_()) {
                notifyChangeOfContents();
            }
            return left;
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack taken = of(slot).extractItem(slot % 9, amount, simulate);
            if (!simulate && !taken.m_41619_()) {
                notifyChangeOfContents();
            }
            return taken;
        }

        @Override
        public int getSlotLimit(int slot) {
            return 64;
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return slot < 9;
        }
    }

    /** Tanks 0-1 are the inputs (fillable), 2-3 the outputs (drained first). */
    private class CombinedTanks implements IFluidHandler {
        @Override
        public int getTanks() {
            return 4;
        }

        @Override
        public FluidStack getFluidInTank(int tank) {
            return tank < 2 ? inputTanks[tank] : outputTanks[tank - 2];
        }

        @Override
        public int getTankCapacity(int tank) {
            return TANK_CAPACITY;
        }

        @Override
        public boolean isFluidValid(int tank, FluidStack stack) {
            return tank < 2;
        }

        @Override
        public int fill(FluidStack resource, FluidAction action) {
            int filled = BasinBlockEntity.fill(inputTanks, resource, action.execute());
            if (filled > 0 && action.execute()) {
                notifyChangeOfContents();
            }
            return filled;
        }

        @Override
        public FluidStack drain(FluidStack resource, FluidAction action) {
            FluidStack drained = BasinBlockEntity.drain(outputTanks, resource, action.execute());
            if (drained.isEmpty()) {
                drained = BasinBlockEntity.drain(inputTanks, resource, action.execute());
            }
            if (!drained.isEmpty() && action.execute()) {
                notifyChangeOfContents();
            }
            return drained;
        }

        @Override
        public FluidStack drain(int maxDrain, FluidAction action) {
            for (FluidStack[] tanks : new FluidStack[][] {outputTanks, inputTanks}) {
                for (FluidStack in : tanks) {
                    if (!in.isEmpty()) {
                        return drain(new FluidStack(in, Math.min(maxDrain, in.getAmount())), action);
                    }
                }
            }
            return FluidStack.EMPTY;
        }
    }
}
