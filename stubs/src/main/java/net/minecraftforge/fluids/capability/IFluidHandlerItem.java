// Stand-in for Forge 47 net.minecraftforge.fluids.capability.IFluidHandlerItem: a fluid handler held in an item stack.
package net.minecraftforge.fluids.capability;


public interface IFluidHandlerItem extends IFluidHandler {
}
