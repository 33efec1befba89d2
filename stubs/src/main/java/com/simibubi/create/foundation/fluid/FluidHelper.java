// Stand-in for Create 6 FluidHelper: the sound a fluid makes when filled into something.
package com.simibubi.create.foundation.fluid;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fluids.FluidStack;

public class FluidHelper {

    public static SoundEvent getFillSound(FluidStack fluid) {
        // Create asks the fluid type for its own fill sound first; this stub doesn't.
        String name = fluid.getFluid().isSame(Fluids.LAVA) ? "item.bucket.fill_lava" : "item.bucket.fill";
        ResourceLocation id = new ResourceLocation("minecraft", name);
        SoundEvent registered = BuiltInRegistries.SOUND_EVENT.m_7745_(id);
        return registered != null ? registered : SoundEvent.createVariableRangeEvent(id);
    }
}
