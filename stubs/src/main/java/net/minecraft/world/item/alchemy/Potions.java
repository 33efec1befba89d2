// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.alchemy.Potions: a few vanilla potions, registered as "minecraft:<name>".
package net.minecraft.world.item.alchemy;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;

public class Potions {
    public static final Potion WATER = register("water", new Potion());
    public static final Potion AWKWARD = register("awkward", new Potion());
    /**
     * Swiftness carries no speed effect here, unlike vanilla's three-minute speed.
     */
    public static final Potion SWIFTNESS = register("swiftness", new Potion());

    private static Potion register(String name, Potion potion) {
        return Registry.register(BuiltInRegistries.POTION, name, potion);
    }
}
