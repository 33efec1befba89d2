// Stand-in for Forge 47 net.minecraftforge.common.capabilities.Capability: a named capability key, compared by identity.
package net.minecraftforge.common.capabilities;

public class Capability<T> {
    private final String name;

    /** Host-internal: ForgeCapabilities makes the known capabilities. */
    public Capability(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "Capability[" + name + "]";
    }
}
