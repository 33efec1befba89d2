// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.alchemy.Potion: a registered potion kind (effects are not modelled).
package net.minecraft.world.item.alchemy;

public class Potion {
}
