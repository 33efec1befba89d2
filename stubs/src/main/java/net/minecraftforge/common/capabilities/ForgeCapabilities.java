// Stand-in for Forge 47 net.minecraftforge.common.capabilities.ForgeCapabilities: the item and fluid handler capabilities.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.IFluidHandlerItem;
import net.minecraftforge.items.IItemHandler;

/**
 * Forge also has an energy capability, which this stub leaves out.
 */
public class ForgeCapabilities {
    public static final Capability<IItemHandler> ITEM_HANDLER = new Capability<>("IItemHandler");
    public static final Capability<IFluidHandler> FLUID_HANDLER = new Capability<>("IFluidHandler");
    public static final Capability<IFluidHandlerItem> FLUID_HANDLER_ITEM = new Capability<>("IFluidHandlerItem");
}
