// Stand-in for Forge 47 net.minecraftforge.client.event.RegisterKeyMappingsEvent: mods register their key mappings (mod bus).
package net.minecraftforge.client.event;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.event.IModBusEvent;

public class RegisterKeyMappingsEvent extends Event implements IModBusEvent {
    private final List<KeyMapping> registered;

    /** Host-internal: registered mappings are appended to the given list. */
    public RegisterKeyMappingsEvent(List<KeyMapping> registered) {
        this.registered = registered;
    }

    public void register(KeyMapping key) {
        registered.add(key);
    }
}
