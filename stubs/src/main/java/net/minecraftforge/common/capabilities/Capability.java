// Stand-in for Forge 47 net.minecraftforge.common.capabilities.Capability: a named capability key, compared by identity.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public class Capability<T> {
    private final String name;

    /** Host-internal: ForgeCapabilities makes the known capabilities. */
    public Capability(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public <R> LazyOptional<R> orEmpty(Capability<R> toCheck, LazyOptional<T> inst) {
        return this == toCheck ? inst.cast() : LazyOptional.empty();
    }

    public boolean isRegistered() {
        return true;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
