// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.FluidState: the fluid held at a position.
package net.minecraft.world.level.material;

import com.google.common.collect.ImmutableMap;
import net.minecraft.world.level.block.state.StateHolder;
import net.minecraft.world.level.block.state.properties.Property;

/**
 * A fluid's state, deferring source and empty checks to its fluid.
 */
public final class FluidState extends StateHolder<Fluid, FluidState> {
    public FluidState(Fluid owner, ImmutableMap<Property<?>, Comparable<?>> values) {
        super(owner, values);
    }

    public Fluid m_76152_() {
        return owner;
    }

    public boolean m_76170_() {
        return owner.isSource(this);
    }

    public boolean m_76178_() {
        return owner.isEmpty();
    }

}
