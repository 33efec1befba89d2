package com.bellalix.maidassemblyline.handmade.saw;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ItemParticleOption;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The chips leaving the blade.
 *
 * <p>The chips are those of the material being cut, the same convention every breaking block
 * follows.
 */
public final class SawParticles {

    private static final int CHIP_COUNT = 10;
    private static final double CHIP_SPREAD = 0.125;
    private static final double CHIP_SPEED = 0.125;
    /** Height above the block's base where the chips appear. */
    private static final double CHIP_HEIGHT = 0.9375;

    private SawParticles() {
    }

    public static void chips(final Level level, final BlockPos pos, final ItemStack material) {
        // Nothing is spawned for an empty stack or on a non-server level.
        if (material.m_41619_() || !(level instanceof ServerLevel server)) {
            return;
        }
        // The chips are centred on the block in x and z and sit CHIP_HEIGHT above its base. A
        // block at y 64 sheds them at 64.9375.
        server.m_8767_(chipFor(material),
            pos.m_123341_() + 0.5, pos.m_123342_() + CHIP_HEIGHT, pos.m_123343_() + 0.5,
            CHIP_COUNT, CHIP_SPREAD, CHIP_SPREAD, CHIP_SPREAD, CHIP_SPEED);
    }

    /** Block items shed particles of their block; anything else sheds item particles. */
    private static ParticleOptions chipFor(final ItemStack material) {
        // The block particles use the default state of the item's block.
        if (material.m_41720_() instanceof BlockItem item) {
            return new BlockParticleOption(
                ParticleTypes.f_123794_, item.m_40614_().m_49966_());
        }
        return new ItemParticleOption(ParticleTypes.f_123752_, material);
    }
}
