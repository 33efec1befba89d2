// Stand-in for Minecraft 1.20.1 net.minecraft.server.level.ServerPlayerGameMode: a player's right-click with an item, in the air or on a block.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    /** Item used on air: Item.use; the returned stack replaces the one in hand. */
    public InteractionResult useItem(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) {
        // Spectator mode, item cooldowns and Forge's right-click-item event are not checked here,
        // unlike Minecraft and Forge, so an item on cooldown is still used.
        if (stack.m_41619_()) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> holder = stack.use(level, player, hand);
        ItemStack result = holder.getObject();
        if (result == stack && result.m_41613_() == count && holder.getResult() == InteractionResult.PASS) {
            return holder.getResult();
        }
        if (player.m_7500_() && result != stack && !result.m_41619_()) {
            result.m_41764_(count);
        }
        player.m_21008_(hand, result.m_41619_() ? ItemStack.f_41583_ : result);
        return holder.getResult();
    }

    /** Item used on a block: Forge onItemUseFirst, then the block's use (unless sneaking with an item), then Item.useOn. */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) {
        BlockPos pos = hit.getBlockPos();
        UseOnContext context = new UseOnContext(player, hand, hit);
        if (!stack.m_41619_()) {
            InteractionResult first = stack.onItemUseFirst(context);
            if (first != InteractionResult.PASS) return first;
        }
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (!(player.m_36341_() && holding)) {
            BlockState state = level.m_8055_(pos);
            InteractionResult used = state.use(level, player, hand, hit);
            if (used.m_19077_()) return used;
        }
        // Item.useOn runs here even while the item is on cooldown; Minecraft skips it then.
        if (stack.m_41619_()) return InteractionResult.PASS;
        if (player.m_7500_()) {
            int count = stack.m_41613_();
            InteractionResult result = stack.m_41661_(context);
            stack.m_41764_(count);
            return result;
        }
        return stack.m_41661_(context);
    }
}
