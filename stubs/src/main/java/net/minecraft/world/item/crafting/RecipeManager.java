// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.RecipeManager: the recipes by type and id (put in by the host/caller).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;

public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byName = new LinkedHashMap<>();

    /** Host: adds (or replaces by id) one recipe. */
    public void addRecipe(Recipe<?> recipe) {
        byName.put(recipe.m_6423_(), recipe);
    }

    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> recipe : byName.values()) {
            if (recipe.m_6671_() == type) out.add((T) recipe);
        }
        return out;
    }

    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(byName.get(id));
    }

    public Collection<Recipe<?>> getRecipes() {
        return List.copyOf(byName.values());
    }
}
