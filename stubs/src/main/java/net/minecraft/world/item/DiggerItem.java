// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.DiggerItem: a tool (blocks drop themselves whatever the tool); also the use-on-block conversion axes, hoes and shovels share.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

public class DiggerItem extends TieredItem {
    /**
     * attackDamage, attackSpeed and blocks are ignored here; the game uses them for the tool's
     * attack attributes and for which blocks it mines faster.
     */
    public DiggerItem(float attackDamage, float attackSpeed, Tier tier, TagKey<Block> blocks, Item.Properties properties) {
        super(tier, properties);
    }

    protected static TagKey<Block> mineable(String tool) {
        return TagKey.m_203882_(Registries.f_256747_, new ResourceLocation("minecraft", "mineable/" + tool));
    }

    /** Replaces the clicked block per the table; onlyOpenTop: not from below and with air above. */
    protected static InteractionResult convert(UseOnContext context, Map<Block, Block> table, boolean onlyOpenTop) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Block target = table.get(level.m_8055_(pos).m_60734_());
        if (target == null) return InteractionResult.PASS;
        if (onlyOpenTop && (context.getClickedFace() == Direction.DOWN || !level.m_8055_(pos.m_7494_()).m_60795_())) {
            return InteractionResult.PASS;
        }
        if (!level.f_46443_) {
            level.m_46597_(pos, target.m_49966_());
            Player player = context.m_43723_();
            if (player != null) {
                context.m_43722_().m_41622_(1, player, p -> p.m_21190_(context.getHand()));
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
