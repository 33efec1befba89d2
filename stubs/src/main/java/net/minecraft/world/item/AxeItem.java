// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.AxeItem: strips logs on use.
package net.minecraft.world.item;

import java.util.Map;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.ToolAction;
import net.minecraftforge.common.ToolActions;

public class AxeItem extends DiggerItem {
    /**
     * Only three logs are listed here; the game's table also covers other woods and stems, and its
     * axe also scrapes and unwaxes copper.
     */
    protected static final Map<Block, Block> STRIPPABLES = Map.of(
            Blocks.OAK_LOG, Blocks.STRIPPED_OAK_LOG,
            Blocks.BIRCH_LOG, Blocks.STRIPPED_BIRCH_LOG,
            Blocks.SPRUCE_LOG, Blocks.STRIPPED_SPRUCE_LOG);

    public AxeItem(Tier tier, float attackDamage, float attackSpeed, Item.Properties properties) {
        super(attackDamage, attackSpeed, tier, mineable("axe"), properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        return convert(context, STRIPPABLES, false);
    }

    @Override
    public boolean canPerformAction(ItemStack stack, ToolAction toolAction) {
        return ToolActions.DEFAULT_AXE_ACTIONS.contains(toolAction);
    }
}
