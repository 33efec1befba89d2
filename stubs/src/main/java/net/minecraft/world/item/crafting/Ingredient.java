// Stand-in for Minecraft 1.20.1 net.minecraft.world.item.crafting.Ingredient: a set of accepted items (listed or by tag).
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import org.jetbrains.annotations.Nullable;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(List.of(), List.of());

    private final List<ItemStack> stacks;
    private final List<TagKey<Item>> tags;

    private Ingredient(List<ItemStack> stacks, List<TagKey<Item>> tags) {
        this.stacks = stacks;
        this.tags = tags;
    }

    public static Ingredient m_43929_(ItemLike... items) {
        List<ItemStack> stacks = new ArrayList<>();
        for (ItemLike item : items) stacks.add(new ItemStack(item));
        return fromStacks(stacks);
    }

    private static Ingredient fromStacks(List<ItemStack> stacks) {
        List<ItemStack> kept = new ArrayList<>();
        for (ItemStack stack : stacks) if (!stack.m_41619_()) kept.add(stack);
        return kept.isEmpty() ? EMPTY : new Ingredient(List.copyOf(kept), List.of());
    }

    /** Every stack this ingredient accepts: the listed ones, then each registered item of its tags. */
    public ItemStack[] m_43908_() {
        // Builds a fresh array of copied stacks on every call, while Minecraft builds the array
        // once and keeps returning that same array and its stacks.
        List<ItemStack> out = new ArrayList<>();
        for (ItemStack stack : stacks) out.add(stack.m_41777_());
        for (TagKey<Item> tag : tags) {
            for (Item item : BuiltInRegistries.f_257033_) {
                if (tag.contains(item)) out.add(new ItemStack(item));
            }
        }
        return out.toArray(new ItemStack[0]);
    }

    @Override
    public boolean test(@Nullable ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.m_41619_();
        for (ItemStack accepted : stacks) if (stack.m_150930_(accepted.m_41720_())) return true;
        for (TagKey<Item> tag : tags) if (stack.m_204117_(tag)) return true;
        return false;
    }

    public boolean isEmpty() {
        return stacks.isEmpty() && tags.isEmpty();
    }

    @Override
    public String toString() {
        return "Ingredient" + stacks + tags;
    }
}
