package com.bellalix.maidassemblyline.util;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.DirectionalPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * What the mining workflow does to the world itself: reading blocks, breaking them and
 * putting blocks down from the maid's backpack.
 */
public final class MiningDig {

    /** The mod's block tag of mineable blocks. */
    public static final TagKey<Block> MINEABLE = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("maidassemblyline", "mineable"));

    /** The mod's block tag of ores. */
    public static final TagKey<Block> ORE = TagKey.m_203882_(Registries.f_256747_,
            new ResourceLocation("maidassemblyline", "ore"));

    private MiningDig() {}

    /** @return {@code true} when the block is in the {@link #ORE} tag. */
    public static boolean isOre(BlockState state) {
        return state.m_204336_(ORE);
    }

    /** @return {@code true} when the item places a torch block. */
    public static boolean isTorch(ItemStack stack) {
        return stack.m_41720_() instanceof BlockItem item && item.m_40614_() instanceof TorchBlock;
    }

    /** @return {@code true} when the item is a fence. */
    public static boolean isFence(ItemStack stack) {
        return stack.m_204117_(ItemTags.f_13147_);
    }

    /** @return {@code true} for any plank. */
    public static boolean isPlank(ItemStack stack) {
        return stack.m_204117_(ItemTags.f_13168_);
    }

    /** @return {@code true} for any rail. */
    public static boolean isRail(ItemStack stack) {
        return stack.m_204117_(ItemTags.f_13142_);
    }

    /**
     * @return {@code true} when the block at {@code pos} has no block entity and is not
     *     unbreakable.
     */
    public static boolean isMineable(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // A block with a block entity is never mineable. A result of exactly 0 still passes the
        // check.
        return !state.m_155947_() && state.m_60800_(level, pos) >= 0f;
    }

    /** @return {@code true} when the block state contains any fluid. */
    public static boolean holdsFluid(BlockState state) {
        return !state.m_60819_().m_76178_();
    }

    /** @return {@code true} when the cell is empty, holds fluid or is in the support tag. */
    public static boolean needsSupport(Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // An empty cell, any fluid, or the tagged blocks all count as needing support.
        return state.m_60795_()
                || holdsFluid(state)
                || state.m_204336_(BlockTags.f_13076_);
    }

    /**
     * @return the first of the cell's fluid source positions that holds fluid, or {@code null}
     *     when all are dry.
     */
    @Nullable
    public static BlockPos wet(Level level, BlockPos pos) {
        // Sources are checked in the order MiningTunnel.fluidSources gives, and only the first wet
        // one is returned.
        for (BlockPos source : MiningTunnel.fluidSources(pos)) {
            if (holdsFluid(level.m_8055_(source))) {
                return source;
            }
        }
        return null;
    }

    /**
     * Break the block at {@code pos}, optionally putting its drops into the maid's inventory.
     * The block entity is captured before breaking so the drops can use it.
     */
    public static boolean dig(ServerLevel level, EntityMaid maid, BlockPos pos, boolean keep) {
        BlockState state = level.m_8055_(pos);
        // State and block entity are read before the break, because the drops below are computed
        // from these captured values.
        BlockEntity be = state.m_155947_() ? level.m_7702_(pos) : null;

        // When the break is refused, the method returns false with no swing, no drops and no tool
        // wear.
        if (!maid.destroyBlock(pos, false)) {
            return false;
        }
        // When keep is false, the block is removed and its drops are not collected.
        if (keep) {
            maid.dropResourcesToMaidInv(state, level, pos, be, maid, maid.m_21205_());
        }
        // The swing and the pick wear happen only after a successful break.
        maid.m_6674_(InteractionHand.MAIN_HAND);
        MiningPick.wear(maid);
        return true;
    }

    /** Spend one placeable block at {@code pos}. */
    public static boolean place(ServerLevel level, EntityMaid maid, BlockPos pos) {
        return put(level, maid, pos, Direction.UP, MiningStores::placeable);
    }

    /** Spend one torch at {@code pos}. */
    public static boolean placeTorch(ServerLevel level, EntityMaid maid, BlockPos pos) {
        return put(level, maid, pos, Direction.UP, MiningDig::isTorch);
    }

    /** Spend one torch at {@code pos}, placed facing {@code wall}. */
    public static boolean placeWallTorch(ServerLevel level, EntityMaid maid, BlockPos pos, Direction wall) {
        return put(level, maid, pos, wall, MiningDig::isTorch);
    }

    /** Spend one fence at {@code pos}. */
    public static boolean placeFence(ServerLevel level, EntityMaid maid, BlockPos pos) {
        return put(level, maid, pos, Direction.UP, MiningDig::isFence);
    }

    /** Spend one plank at {@code pos}. */
    public static boolean placePlank(ServerLevel level, EntityMaid maid, BlockPos pos) {
        return put(level, maid, pos, Direction.UP, MiningDig::isPlank);
    }

    /** Spend one rail at {@code pos}. */
    public static boolean placeRail(ServerLevel level, EntityMaid maid, BlockPos pos) {
        return put(level, maid, pos, Direction.UP, MiningDig::isRail);
    }

    /**
     * Place one matching item from the backpack (skipping slot 5) into a replaceable cell.
     */
    private static boolean put(ServerLevel level, EntityMaid maid, BlockPos pos,
                               Direction looking, Predicate<ItemStack> wanted) {
        // An occupied, non-replaceable cell fails at once, before any slot is examined.
        if (!level.m_8055_(pos).m_247087_()) {
            return false;
        }
        IItemHandler pack = maid.getAvailableBackpackInv();
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            // Slot 5 is never taken from, even when it holds a matching item.
            if (slot == 5) {
                continue;
            }
            ItemStack held = pack.getStackInSlot(slot);
            if (!wanted.test(held)) {
                continue;
            }
            // Placement is tried with a one-item copy, so a refused attempt leaves the backpack
            // untouched.
            ItemStack one = held.m_255036_(1);
            BlockPlaceContext context =
                    new DirectionalPlaceContext(level, pos, looking, one, Direction.DOWN);
            if (!((BlockItem) one.m_41720_()).m_40576_(context).m_19077_()) {
                continue; // placement refused; try the next matching slot
            }
            // The item is spent only after placement succeeds. Exactly one item is taken from the
            // slot that matched.
            pack.extractItem(slot, 1, false);
            maid.m_6674_(InteractionHand.MAIN_HAND);
            return true;
        }
        return false;
    }
}
