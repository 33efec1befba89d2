// Stand-in for Create 6 FluidParticleData: a particle coloured by the fluid it is made of.
package com.simibubi.create.content.fluids.particle;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.fluids.FluidStack;

public class FluidParticleData implements ParticleOptions {
    private final ParticleType<FluidParticleData> type;
    private final FluidStack fluid;

    public FluidParticleData(ParticleType<FluidParticleData> type, FluidStack fluid) {
        this.type = type;
        this.fluid = fluid;
    }
}
