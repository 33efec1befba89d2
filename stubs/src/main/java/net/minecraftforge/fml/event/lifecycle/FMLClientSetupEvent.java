// Stand-in for Forge 47 net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent: client setup (client dist only).
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
    public FMLClientSetupEvent() {
    }
}
