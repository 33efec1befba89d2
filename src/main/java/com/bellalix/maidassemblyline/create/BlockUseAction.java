package com.bellalix.maidassemblyline.create;

import com.bellalix.maidassemblyline.Config;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.simibubi.create.content.kinetics.deployer.DeployerFakePlayer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

import org.jetbrains.annotations.Nullable;

/**
 * Uses a block with the maid's own tool, through a {@link DeployerFakePlayer}: an axe strips,
 * a hoe tills, a shovel flattens.
 *
 * <p>Which tool counts is decided by the tool's own
 * {@linkplain ItemStack#canPerformAction action declarations}; the configured switches can turn
 * each tool family off.
 */
public final class BlockUseAction {

    /** How the use turned out. */
    public enum Outcome {
        /** The block changed. */
        WORKED,
        /** The tool is no use on this block, or the click did nothing. */
        NOTHING,
        /** The maid holds nothing at all. */
        NO_TOOL
    }

    /**
     * Each array is one tool family. A tool belongs to a family if it declares any action in it.
     */
    private static final ToolAction[] HOE_ACTIONS = {ToolActions.HOE_TILL};
    private static final ToolAction[] SHOVEL_ACTIONS = {ToolActions.SHOVEL_FLATTEN};
    private static final ToolAction[] AXE_ACTIONS = {
            ToolActions.AXE_STRIP, ToolActions.AXE_SCRAPE, ToolActions.AXE_WAX_OFF};

    @Nullable
    private DeployerFakePlayer actor;

    /** Right-clicks the block at {@code pos} with whatever the maid holds. */
    public Outcome use(ServerLevel level, EntityMaid maid, BlockPos pos) {
        BlockState before = level.m_8055_(pos);
        // Blocks with a block entity are never worked, whatever the config says.
        if (before.m_155947_()) {
            return Outcome.NOTHING;
        }
        ItemStack held = maid.m_21205_();
        if (held.m_41619_()) {
            return Outcome.NO_TOOL;
        }
        if (!permitted(held)) {
            return Outcome.NOTHING;
        }
        DeployerFakePlayer fake = actor(level, maid);
        // Respect spawn protection and other interaction limits.
        if (!level.m_7966_(fake, pos)) {
            return Outcome.NOTHING;
        }
        // The fake player works on a copy; the result goes back to the maid's hand below.
        ItemStack hand = held.m_41777_();
        Direction face = faceTowards(maid, pos);
        BlockHitResult hit = new BlockHitResult(hitPoint(pos, face), face, pos, false);
        fake.m_6034_(maid.m_20185_(), maid.m_20186_(), maid.m_20189_());
        fake.m_146922_(maid.m_146908_());
        fake.m_146926_(maid.m_146909_());
        fake.m_21008_(InteractionHand.MAIN_HAND, hand);
        InteractionResult result;
        try {
            result = hand.m_41661_(new UseOnContext(fake, InteractionHand.MAIN_HAND, hit));
        } finally {
            // Whatever the use did to the tool goes to the maid's real hand, and the fake
            // player never keeps it.
            maid.m_21008_(InteractionHand.MAIN_HAND, fake.m_21205_());
            fake.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        }
        if (!result.m_19077_()) {
            return Outcome.NOTHING;
        }
        maid.m_6674_(InteractionHand.MAIN_HAND);
        return Outcome.WORKED;
    }

    private DeployerFakePlayer actor(ServerLevel level, EntityMaid maid) {
        // Rebuilt when the level changes.
        if (actor == null || actor.m_9236_() != level) {
            // A new fake player is made whenever the level differs from the cached one's.
            // Otherwise the same one is reused across uses.
            actor = new DeployerFakePlayer(level, maid.m_20148_());
        }
        return actor;
    }

    /** Whether the tool in hand declares a block action and the config allows its tool family. */
    private static boolean permitted(ItemStack held) {
        boolean hoe = declares(held, HOE_ACTIONS);
        boolean shovel = declares(held, SHOVEL_ACTIONS);
        boolean axe = declares(held, AXE_ACTIONS);
        if (!hoe && !shovel && !axe) {
            return false;
        }
        // The switches only opt a modpack out of a tool family on top of that declaration.
        if (hoe && !Config.ALLOW_HOE_ON_BLOCK.get()) {
            return false;
        }
        if (shovel && !Config.ALLOW_SHOVEL_ON_BLOCK.get()) {
            return false;
        }
        return !axe || Config.ALLOW_AXE_ON_BLOCK.get();
    }

    private static boolean declares(ItemStack held, ToolAction[] family) {
        for (ToolAction action : family) {
            if (held.canPerformAction(action)) {
                return true;
            }
        }
        return false;
    }

    /** The face the maid is aiming at when working a block, from the position vector. */
    private static Direction faceTowards(EntityMaid maid, BlockPos pos) {
        double dx = maid.m_20185_() - (pos.m_123341_() + 0.5);
        double dy = maid.m_20188_() - (pos.m_123342_() + 0.5);
        double dz = maid.m_20189_() - (pos.m_123343_() + 0.5);
        // Looking down at the block means the top face; otherwise the face on the dominant axis,
        // with ties going to east/west.
        if (dy > Math.max(Math.abs(dx), Math.abs(dz))) {
            return Direction.UP;
        }
        if (Math.abs(dx) >= Math.abs(dz)) {
            // For example, dx = 1, dz = -2 and dy = 0.5 gives NORTH.
            return dx > 0 ? Direction.EAST : Direction.WEST;
        }
        return dz > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static Vec3 hitPoint(BlockPos pos, Direction face) {
        // The centre of the chosen face: UP hits (x+0.5, y+1, z+0.5) and WEST hits (x, y+0.5,
        // z+0.5).
        return new Vec3(pos.m_123341_() + 0.5 + face.m_122429_() * 0.5,
                pos.m_123342_() + 0.5 + face.m_122430_() * 0.5,
                pos.m_123343_() + 0.5 + face.m_122431_() * 0.5);
    }
}
