// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.block.SaplingBlock: a planted tree seedling (no growth here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class SaplingBlock extends BushBlock {
    public SaplingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
