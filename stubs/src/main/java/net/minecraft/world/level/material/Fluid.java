// Stand-in for Minecraft 1.20.1 net.minecraft.world.level.material.Fluid: a registered fluid kind.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * A fluid kind with one state that has no properties, built in the constructor; unlike Minecraft,
 * subclasses get no hook to add properties.
 */
public abstract class Fluid {
    protected final StateDefinition<Fluid, FluidState> stateDefinition;
    private final FluidState defaultFluidState;

    protected Fluid() {
        StateDefinition.Builder<Fluid, FluidState> builder = new StateDefinition.Builder<>(this);
        this.stateDefinition = builder.create(Fluid::defaultFluidState, FluidState::new);
        this.defaultFluidState = stateDefinition.any();
    }

    public final FluidState defaultFluidState() {
        return defaultFluidState;
    }

    public abstract Item getBucket();

    public abstract boolean isSource(FluidState state);

    public boolean isSame(Fluid other) {
        return other == this;
    }

    public boolean isEmpty() {
        return false;
    }

    @Deprecated
    public boolean m_205067_(TagKey<Fluid> tag) {
        return tag.contains(this);
    }

    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.FLUID.m_7981_(this);
        return id == null ? getClass().getSimpleName() : id.toString();
    }
}
