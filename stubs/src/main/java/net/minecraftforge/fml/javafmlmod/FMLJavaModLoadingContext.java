// Stand-in for Forge 47 net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext: gives the constructing mod its event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;

public class FMLJavaModLoadingContext {
    private static final FMLJavaModLoadingContext INSTANCE = new FMLJavaModLoadingContext();

    public static FMLJavaModLoadingContext get() {
        return INSTANCE;
    }

    public IEventBus getModEventBus() {
        IEventBus bus = ModLoadingContext.get().getActiveModBus();
        if (bus == null) {
            throw new IllegalStateException("No mod is being loaded: getModEventBus() is only valid while a mod is constructed");
        }
        return bus;
    }
}
