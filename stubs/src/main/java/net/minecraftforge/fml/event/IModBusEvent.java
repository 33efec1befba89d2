// Stand-in for Forge 47 net.minecraftforge.fml.event.IModBusEvent: marker of events fired on mod buses.
package net.minecraftforge.fml.event;

public interface IModBusEvent {
}
