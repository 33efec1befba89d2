// Stand-in for Minecraft 1.20.1 net.minecraft.core.particles.ItemParticleOption: item-break particles of a stack.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack itemStack;

    /**
     * No getters here, unlike Minecraft's getType and getItem.
     */
    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack itemStack) {
        this.type = type;
        this.itemStack = itemStack;
    }
}
