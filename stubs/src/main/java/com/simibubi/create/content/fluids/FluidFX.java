// Stand-in for Create 6 FluidFX: the particle a fluid splashes as.
package com.simibubi.create.content.fluids;

import com.simibubi.create.content.fluids.particle.FluidParticleData;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.fluids.FluidStack;

public class FluidFX {
    public static final ParticleType<FluidParticleData> FLUID_PARTICLE = Registry.register(BuiltInRegistries.PARTICLE_TYPE,
            new ResourceLocation("create", "fluid_particle"), new ParticleType<FluidParticleData>(false) {
            });

    public static ParticleOptions getFluidParticle(FluidStack fluid) {
        return new FluidParticleData(FLUID_PARTICLE, fluid.copy());
    }
}
