// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.ShovelItem: flattens dirt and grass into a path on use.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class ShovelItem extends DiggerItem {
    /**
     * Vanilla also flattens mycelium and rooted dirt into a path; these are missing.
     */
    protected static final Map<Block, Block> FLATTENABLES = Map.of(
            Blocks.GRASS_BLOCK, Blocks.DIRT_PATH,
            Blocks.DIRT, Blocks.DIRT_PATH,
            Blocks.PODZOL, Blocks.DIRT_PATH,
            Blocks.COARSE_DIRT, Blocks.DIRT_PATH);

    public ShovelItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, mineable("shovel"), properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return convert(context, FLATTENABLES, true);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        return ToolActions.DEFAULT_SHOVEL_ACTIONS.contains(toolAction);
    }
}
