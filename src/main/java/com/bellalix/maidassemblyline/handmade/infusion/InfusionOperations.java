/*
 * Holds the infusion gun's rules: injecting a gun's fluid into the first fitting item on a
 * station's belt or depot, deciding which items stay held, and refilling the gun from a fluid
 * handler or a source block. inject, holdsAt and the plan helpers all go through planFor, which
 * picks a FillingRecipe (sequenced assembly first) or generic item filling and reports the fluid
 * cost. Only the gun's stored fluid is written, through InfusionContents; the station changes only
 * through the belt callbacks. pump serves both canDraw (simulated) and draw (executed), so one
 * check decides both.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

import com.bellalix.maidassemblyline.create.BeltHold;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.fluids.transfer.FillingRecipe;
import com.simibubi.create.content.fluids.transfer.GenericItemFilling;
import com.simibubi.create.content.kinetics.belt.behaviour.TransportedItemStackHandlerBehaviour;
import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.content.logistics.filter.FilterItemStack;
import com.simibubi.create.content.processing.sequenced.SequencedAssemblyRecipe;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import com.simibubi.create.foundation.recipe.RecipeApplier;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.RecipeWrapper;

import org.jetbrains.annotations.Nullable;

/**
 * 枪灌注的规则所在：机器上挂着的半成品能不能注、枪里的流体够不够注、过不过 filter、
 * 留不留活，以及枪从流体点汲取流体。
 */
public final class InfusionOperations {

    /**
     * Fluid taken from a source block. A block is taken whole, so fromSource needs the gun to have
     * at least this much room.
     */
    private static final int SOURCE_AMOUNT = 1000;

    private InfusionOperations() {
    }

    // ===== 流体注入 ======================================================

    /**
     * 把枪里的流体注给机器上第一件能注的半成品，用多少扣多少，枪里留下余量。
     *
     * @return 这一下真正注进去的流体；什么都没注进去就是空
     */
    public static FluidStack inject(Level level, BlockPos station, ItemStack gun, ItemStack filter) {
        TransportedItemStackHandlerBehaviour transported =
                BlockEntityBehaviour.get(level, station, TransportedItemStackHandlerBehaviour.TYPE);
        if (transported == null) return FluidStack.EMPTY;
        FluidStack held = InfusionContents.read(gun);
        if (held.isEmpty()) return FluidStack.EMPTY;
        // One-element arrays let the belt callback set values that are read after it returns. done
        // makes only the first qualifying item get injected in each call.
        final boolean[] done = {false};
        final int[] spentAmount = {0};
        transported.handleProcessingOnAllItems(transport -> {
            if (done[0]) return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
            ItemStack stack = transport.stack;
            if (stack.m_41619_() || !passesFilter(level, filter, stack))
                return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
            // A single item is planned and filled, so a stack of several items pays for and turns
            // into one output at a time.
            ItemStack one = stack.m_255036_(1);
            Plan plan = planFor(level, one, held);
            // Items the gun can't fully pay for are skipped, and later items are still tried. A
            // gun with 100 mB skips a 250 mB recipe but may fill the next item if it needs 100 or
            // less.
            if (plan == null || held.getAmount() < plan.needed)
                return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
            List<ItemStack> outputs = plan.produce(level, one, held);
            done[0] = true;
            spentAmount[0] = plan.needed;
            ItemStack stackLeft = stack.m_41777_();
            stackLeft.m_41774_(1);
            List<TransportedItemStack> rolled = new ArrayList<>();
            for (ItemStack out : outputs) {
                if (out.m_41619_()) continue;
                // Each output is a copy of the processed entry, so it keeps the entry's belt state
                // and only its stack changes.
                TransportedItemStack outCopy = transport.copy();
                outCopy.stack = out;
                rolled.add(outCopy);
            }
            // Four outcomes: nothing produced and nothing left removes the entry; nothing produced
            // with a remainder keeps only the remainder; outputs with no remainder replace the
            // entry; outputs plus a remainder use convertToAndLeaveHeld, which keeps the remainder
            // in place.
            if (rolled.isEmpty()) {
                if (stackLeft.m_41619_())
                    return TransportedItemStackHandlerBehaviour.TransportedResult.removeItem();
                TransportedItemStack stayCopy = transport.copy();
                stayCopy.stack = stackLeft;
                return TransportedItemStackHandlerBehaviour.TransportedResult.convertTo(stayCopy);
            }
            if (stackLeft.m_41619_())
                return TransportedItemStackHandlerBehaviour.TransportedResult.convertTo(rolled);
            TransportedItemStack stayCopy = transport.copy();
            stayCopy.stack = stackLeft;
            return TransportedItemStackHandlerBehaviour.TransportedResult.convertToAndLeaveHeld(rolled, stayCopy);
        });
        if (!done[0]) return FluidStack.EMPTY;
        // Example: gun holds 1000 mB and the plan needs 250, so the gun is rewritten with 750 of
        // the same fluid and 250 is returned. Exactly 0 left writes an empty stack.
        int left = held.getAmount() - spentAmount[0];
        InfusionContents.write(gun, left <= 0 ? FluidStack.EMPTY : new FluidStack(held, left));
        return new FluidStack(held, spentAmount[0]);
    }

    /** 机器上有没有半成品挂着。 */
    public static boolean workToDo(Level level, BlockPos station) {
        TransportedItemStackHandlerBehaviour transported =
                BlockEntityBehaviour.get(level, station, TransportedItemStackHandlerBehaviour.TYPE);
        if (transported == null) return false;
        final boolean[] has = {false};
        transported.handleProcessingOnAllItems(transport -> {
            // Every entry is visited and none is changed. One non-empty stack is enough to report
            // work.
            if (!transport.stack.m_41619_()) has[0] = true;
            return TransportedItemStackHandlerBehaviour.TransportedResult.doNothing();
        });
        return has[0];
    }

    /** 这个方块能不能被灌注。没有 belt 接口就注不进去。 */
    public static boolean canInjectAt(Level level, BlockPos station) {
        return BlockEntityBehaviour.get(level, station, TransportedItemStackHandlerBehaviour.TYPE) != null;
    }

    // ===== 保持 =========================================================

    /**
     * 这一格的半成品应不应该留着不动。枪里有流体时，要够注一件才留；枪空或手里没枪时，
     * 只要这件能被灌注就留。
     */
    public static boolean holdsAt(Level level, EntityMaid maid, TransportedItemStack entry, ItemStack filter) {
        // An entry that BeltHold.machineHolds reports for this maid is never held by this rule.
        if (BeltHold.machineHolds(maid, entry)) return false;
        ItemStack stack = entry.stack;
        if (stack.m_41619_() || !passesFilter(level, filter, stack)) return false;
        ItemStack one = stack.m_255036_(1);
        ItemStack held = InfusionGunTool.inMainHand(maid);
        FluidStack fluid = held == null ? FluidStack.EMPTY : InfusionContents.read(held);
        // With no fluid, the check ignores which fluid a recipe needs (held is passed as null). A
        // recipe for any fluid, or generic fillability, keeps the item waiting.
        if (fluid.isEmpty()) {
            // 枪是空的还是压根不拿枪无所谓——有得注就留着等。
            return findFillingRecipe(level, one, null) != null
                    || GenericItemFilling.canItemBeFilled(level, one);
        }
        Plan plan = planFor(level, one, fluid);
        return plan != null && fluid.getAmount() >= plan.needed;
    }

    /**
     * 等待有没有盼头。手里没枪就看补给箱里有没有枪；有枪就看枪里还有没有流体、绑定的流体点
     * 能不能汲到，或者补给箱里有没有装了流体的枪。
     */
    public static boolean suppliesComing(ServerLevel level, EntityMaid maid, BlockPos station) {
        ItemStack held = InfusionGunTool.inMainHand(maid);
        if (held == null) {
            BlockPos supply = MaidInfusion.getSupply(maid);
            return supply != null && InfusionStores.hasGun(level, supply);
        }
        if (!InfusionContents.isEmpty(held)) return true;
        BlockPos fluid = MaidInfusion.getFluid(maid);
        if (fluid != null && InfusionOperations.canDraw(level, fluid, held)) return true;
        BlockPos supply = MaidInfusion.getSupply(maid);
        return supply != null && InfusionStores.hasChargedGun(level, supply);
    }

    /**
     * 按 {@link InfusionOperations#holdsAt} 把机器上该留的半成品留住。
     */
    public static void holdBelt(ServerLevel level, EntityMaid maid, BlockPos site) {
        ItemStack filter = MaidInfusion.filter(maid);
        // The filter is read once here and captured by the predicate that BeltHold gets through
        // the supplier.
        BeltHold.hold(level, maid, site,
                () -> entry -> holdsAt(level, maid, entry, filter),
                InfusionOperations::suppliesComing);
    }

    // ===== 枪取流体 =====================================================

    /** 这枪能不能从 tank 汲到流体 → 无副作用查询。 */
    public static boolean canDraw(Level level, BlockPos tank, ItemStack gun) {
        return pump(level, tank, gun, false);
    }

    /**
     * 从 tank 汲一口。先看它有没有流体 handler，有就在枪的余量内能抽多少抽多少；
     * 没有就当流体源方块：余量够 1000 才抽，抽走就把它挖了。两条路都要枪肯收
     * （{@link InfusionContents#accepts}）。
     *
     * @return 有没有汲到
     */
    public static boolean draw(Level level, BlockPos tank, ItemStack gun) {
        return pump(level, tank, gun, true);
    }

    private static boolean pump(Level level, BlockPos tank, ItemStack gun, boolean execute) {
        // A full gun (room 0 or less) draws nothing from either path.
        int room = InfusionContents.remaining(gun);
        if (room <= 0) return false;
        IFluidHandler tankHandler = fluidHandlerAt(level, tank);
        // If the block entity has a handler but gives no accepted fluid, the block itself is still
        // tried as a source.
        if (tankHandler != null && fromHandler(tankHandler, gun, room, execute))
            return true;
        return fromSource(level, tank, gun, room, execute);
    }

    private static boolean fromHandler(IFluidHandler source, ItemStack gun, int room,
                                       boolean execute) {
        IFluidHandler.FluidAction action = execute ? IFluidHandler.FluidAction.EXECUTE
                : IFluidHandler.FluidAction.SIMULATE;
        // 取第一个枪肯收的流体，至多填满枪的余量。
        for (int tank = 0; tank < source.getTanks(); tank++) {
            FluidStack offered = source.getFluidInTank(tank);
            if (offered.isEmpty() || !InfusionContents.accepts(gun, offered)) continue;
            // Drains the smaller of the gun's room and the tank's amount. Example: room 400, tank
            // 1000 drains 400; room 400, tank 150 drains 150. In SIMULATE mode nothing is stored,
            // so canDraw has no effect.
            FluidStack got = source.drain(new FluidStack(offered, Math.min(room, offered.getAmount())),
                action);
            // Only the first tank that really yields fluid counts; later tanks are not drained in
            // the same call.
            if (got.isEmpty()) continue;
            if (execute) store(gun, got);
            return true;
        }
        return false;
    }

    private static boolean fromSource(Level level, BlockPos pos, ItemStack gun, int room,
                                      boolean execute) {
        // Example: a gun with 999 mB of room refuses a source block. With 1000 or more it takes
        // exactly 1000.
        if (room < SOURCE_AMOUNT) return false;
        BlockState state = level.m_8055_(pos);
        if (!(state.m_60734_() instanceof LiquidBlock)) return false;
        FluidState fluid = state.m_60819_();
        if (!fluid.m_76170_()) return false;
        FluidStack taken = new FluidStack(fluid.m_76152_(), SOURCE_AMOUNT);
        if (!InfusionContents.accepts(gun, taken)) return false;
        if (execute) {
            // The block is replaced with Blocks.f_50016_'s default state before the fluid is
            // stored, and only in execute mode.
            level.m_46597_(pos, Blocks.f_50016_.m_49966_());
            store(gun, taken);
        }
        return true;
    }

    private static void store(ItemStack gun, FluidStack taken) {
        FluidStack held = InfusionContents.read(gun);
        // The merge keeps held's fluid and adds the amounts. Callers store only fluid that passed
        // InfusionContents.accepts. Example: 300 held plus 400 taken writes 700.
        InfusionContents.write(gun, held.isEmpty()
            ? taken.copy()
            : new FluidStack(held, held.getAmount() + taken.getAmount()));
    }

    @Nullable
    private static IFluidHandler fluidHandlerAt(Level level, BlockPos pos) {
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return null;
        // The side-less capability is asked first, then each Direction in enum order. The first
        // one present is used.
        LazyOptional<IFluidHandler> direct = be.getCapability(ForgeCapabilities.FLUID_HANDLER, null);
        if (direct.isPresent()) return direct.resolve().orElse(null);
        for (Direction side : Direction.values()) {
            LazyOptional<IFluidHandler> cap = be.getCapability(ForgeCapabilities.FLUID_HANDLER, side);
            if (cap.isPresent()) return cap.resolve().orElse(null);
        }
        return null;
    }

    // ===== filling 解析 =================================================

    /**
     * 这件半成品灌注一次要花多少流体、产出什么。有 {@link FillingRecipe} 就按配方，
     * 没有就看 Create 的 {@link GenericItemFilling} 能不能灌。
     */
    private record Plan(@Nullable Recipe<?> recipe, int needed) {

        List<ItemStack> produce(Level level, ItemStack one, FluidStack held) {
            // Recipe outputs come from RecipeApplier. Generic filling gets a copy of held, so held
            // stays as read for inject's remainder calculation.
            if (recipe != null) return RecipeApplier.applyRecipeOn(level, one, recipe, true);
            return List.of(GenericItemFilling.fillItem(level, needed, one, held.copy()));
        }
    }

    @Nullable
    private static Plan planFor(Level level, ItemStack one, FluidStack held) {
        Recipe<?> recipe = findFillingRecipe(level, one, held);
        if (recipe instanceof FillingRecipe filling) {
            int needed = filling.getRequiredFluid().getRequiredAmount();
            // A required amount of 0 or less gives no plan, so inject and holdsAt treat the item
            // as not fillable.
            return needed > 0 ? new Plan(recipe, needed) : null;
        }
        if (GenericItemFilling.canItemBeFilled(level, one)) {
            int needed = GenericItemFilling.getRequiredAmountForItem(level, one, held);
            return needed > 0 ? new Plan(null, needed) : null;
        }
        return null;
    }

    /**
     * 这件半成品的流体配方——先看时序装配里的，再看普通的——按给进去的流体挑能吃下的那条。
     * {@code held} 为 null 只问「有没有配方」，不管流体。
     */
    @Nullable
    private static Recipe<?> findFillingRecipe(Level level, ItemStack one, @Nullable FluidStack held) {
        if (one.m_41619_()) return null;
        Optional<FillingRecipe> sequenced = SequencedAssemblyRecipe.getRecipe(level, one,
            AllRecipeTypes.FILLING.getType(), FillingRecipe.class);
        // A sequenced recipe whose fluid doesn't match isn't final. The search falls through to
        // ordinary filling recipes.
        if (sequenced.isPresent() && (held == null || consumes(sequenced.get(), held)))
            return sequenced.get();
        // A one-slot handler holding a single copy of the item lets the normal FILLING recipe
        // lookup run through a RecipeWrapper.
        ItemStackHandler dummy = new ItemStackHandler(1);
        dummy.setStackInSlot(0, one.m_255036_(1));
        RecipeWrapper wrapper = new RecipeWrapper(dummy);
        return AllRecipeTypes.FILLING.find(wrapper, level)
            .filter(AllRecipeTypes.CAN_BE_AUTOMATED)
            .map(FillingRecipe.class::cast)
            .filter(r -> held == null || consumes(r, held))
            .orElse(null);
    }

    private static boolean consumes(FillingRecipe recipe, FluidStack held) {
        return recipe.getRequiredFluid().test(held);
    }

    /** 空 filter 放行一切。 */
    private static boolean passesFilter(Level level, ItemStack filter, ItemStack item) {
        // The filter is copied before FilterItemStack.of reads it.
        return filter.m_41619_() || FilterItemStack.of(filter.m_41777_()).test(level, item);
    }
}
