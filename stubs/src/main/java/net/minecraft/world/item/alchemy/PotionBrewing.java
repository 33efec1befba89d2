// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.alchemy.PotionBrewing: the brewing stand's potion mixes (a few of vanilla's).
package net.minecraft.world.item.alchemy;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.Ingredient;

public class PotionBrewing {
    /** Public as Create's access transformer makes it. */
    public static final List<Mix<Potion>> POTION_MIXES = new ArrayList<>();

    static {
        // Vanilla's Bootstrap calls bootStrap() once; here the class's first use does.
        bootStrap();
    }

    private static void bootStrap() {
        addMix(Potions.WATER, Items.NETHER_WART, Potions.AWKWARD);
        addMix(Potions.AWKWARD, Items.SUGAR, Potions.SWIFTNESS);
    }

    private static void addMix(Potion from, Item ingredient, Potion to) {
        POTION_MIXES.add(new Mix<>(from, Ingredient.m_43929_(ingredient), to));
    }

    public static class Mix<T> {
        public final T from;
        public final Ingredient ingredient;
        public final T to;

        public Mix(T from, Ingredient ingredient, T to) {
            this.from = from;
            this.ingredient = ingredient;
            this.to = to;
        }
    }
}
