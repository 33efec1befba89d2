/*
 * Plays the visible and audible part of an injection: a burst of the fluid's particles on top of a
 * block plus the fluid's fill sound, both sent from the server level.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

import com.simibubi.create.content.fluids.FluidFX;
import com.simibubi.create.foundation.fluid.FluidHelper;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.fluids.FluidStack;

/**
 * 注入时喷出的流体粒子和灌注声。
 */
public final class InfusionParticles {

    private static final int SPRAY_COUNT = 20;
    private static final double SPRAY_SPREAD = 0.125;
    private static final double SPRAY_SPEED = 0.05;
    /**
     * Particles start at the horizontal centre of the cell, 0.9375 blocks up, which is 15/16 of a
     * block's height.
     */
    private static final double SPRAY_HEIGHT = 0.9375;
    private static final float FILL_SOUND_VOLUME = 0.7F;
    private static final float FILL_SOUND_PITCH = 1.0F;

    private InfusionParticles() {
    }

    /** 在这格顶面中央喷 20 团这流体的粒子，并放一次它的灌注声。 */
    public static void spray(ServerLevel level, BlockPos cell, FluidStack fluid) {
        // An empty fluid produces neither particles nor sound.
        if (fluid.isEmpty()) return;
        level.m_8767_(FluidFX.getFluidParticle(fluid),
            cell.m_123341_() + 0.5, cell.m_123342_() + SPRAY_HEIGHT, cell.m_123343_() + 0.5,
            SPRAY_COUNT, SPRAY_SPREAD, SPRAY_SPREAD, SPRAY_SPREAD, SPRAY_SPEED);
        level.m_5594_(null, cell, FluidHelper.getFillSound(fluid),
            SoundSource.BLOCKS, FILL_SOUND_VOLUME, FILL_SOUND_PITCH);
    }
}
