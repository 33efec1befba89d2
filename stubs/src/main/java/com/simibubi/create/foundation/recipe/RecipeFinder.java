// Stand-in for Create 6 RecipeFinder: all recipes passing a filter, cached per key until the recipe set changes.
package com.simibubi.create.foundation.recipe;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class RecipeFinder {
    private record Cached(RecipeManager manager, int size, List<Recipe<?>> recipes) {}

    private static final Map<Object, Cached> CACHE = new HashMap<>();

    public static List<Recipe<?>> get(@Nullable Object cacheKey, Level level, Predicate<Recipe<?>> conditions) {
        RecipeManager manager = level.m_7465_();
        Collection<Recipe<?>> all = manager.getRecipes();
        if (cacheKey != null) {
            Cached cached = CACHE.get(cacheKey);
            // This cache goes stale when the manager or the recipe count changes, unlike Create,
            // which clears it on resource reload.
            if (cached != null && cached.manager() == manager && cached.size() == all.size()) {
                return cached.recipes();
            }
        }
        List<Recipe<?>> found = new ArrayList<>();
        for (Recipe<?> recipe : all) {
            if (conditions.test(recipe)) {
                found.add(recipe);
            }
        }
        if (cacheKey != null) {
            CACHE.put(cacheKey, new Cached(manager, all.size(), found));
        }
        return found;
    }
}
