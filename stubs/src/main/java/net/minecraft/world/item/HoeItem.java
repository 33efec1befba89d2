// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.HoeItem: tills dirt and grass into farmland on use.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class HoeItem extends DiggerItem {
    /**
     * The game's table also turns rooted dirt into dirt and drops hanging roots; this stub leaves
     * rooted dirt as it is.
     */
    protected static final Map<Block, Block> TILLABLES = Map.of(
            Blocks.GRASS_BLOCK, Blocks.FARMLAND,
            Blocks.DIRT_PATH, Blocks.FARMLAND,
            Blocks.DIRT, Blocks.FARMLAND,
            Blocks.COARSE_DIRT, Blocks.DIRT);

    public HoeItem(Tier tier, int attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, mineable("hoe"), properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return convert(context, TILLABLES, true);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        return ToolActions.DEFAULT_HOE_ACTIONS.contains(toolAction);
    }
}
