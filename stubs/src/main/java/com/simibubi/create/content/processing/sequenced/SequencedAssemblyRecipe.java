// Stand-in for Create 6 SequencedAssemblyRecipe: steps applied in turn to a transitional item tracked in its "SequencedAssembly" NBT.
package com.simibubi.create.content.processing.sequenced;

import com.simibubi.create.AllRecipeTypes;
import com.simibubi.create.content.processing.recipe.ProcessingOutput;
import com.simibubi.create.content.processing.recipe.ProcessingRecipe;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.wrapper.RecipeWrapper;

public class SequencedAssemblyRecipe implements Recipe<RecipeWrapper> {
    private static final Random RANDOM = new Random();

    protected final ResourceLocation id;
    protected Ingredient ingredient;
    protected List<SequencedRecipe<?>> sequence = new ArrayList<>();
    protected int loops = 1;
    protected ProcessingOutput transitionalItem;
    public final List<ProcessingOutput> resultPool = new ArrayList<>();

    public SequencedAssemblyRecipe(ResourceLocation id) {
        this.id = id;
    }

    public static <C extends Container, R extends ProcessingRecipe<C>> Optional<R> getRecipe(Level world, ItemStack item,
            RecipeType<R> type, Class<R> recipeClass) {
        List<SequencedAssemblyRecipe> all = world.m_7465_()
                .m_44013_(AllRecipeTypes.SEQUENCED_ASSEMBLY.<RecipeType<SequencedAssemblyRecipe>>getType());
        for (SequencedAssemblyRecipe sequenced : all) {
            if (!sequenced.appliesTo(item)) {
                continue;
            }
            SequencedRecipe<?> next = sequenced.getNextRecipe(item);
            ProcessingRecipe<?> recipe = next.getRecipe();
            if (recipe.m_6671_() != type || !recipeClass.isInstance(recipe)) {
                continue;
            }
            ItemStack target = item.m_41777_();
            recipe.enforceNextResult(() -> sequenced.advance(target));
            return Optional.of(recipeClass.cast(recipe));
        }
        return Optional.empty();
    }

    public boolean appliesTo(ItemStack input) {
        if (ingredient.test(input)) {
            return true;
        }
        CompoundTag tag = input.m_41783_();
        return tag != null && input.m_150930_(getTransitionalItem().m_41720_())
                && tag.m_128441_("SequencedAssembly")
                && tag.m_128469_("SequencedAssembly").m_128461_("id").equals(id.toString());
    }

    public SequencedRecipe<?> getNextRecipe(ItemStack input) {
        return sequence.get(getStep(input) % sequence.size());
    }

    /** The item after one more step: the transitional item one step on, or a result once every step of every loop is done. */
    public ItemStack advance(ItemStack input) {
        int step = getStep(input);
        int meta = loops * sequence.size();
        if (step + 1 >= meta) {
            return rollResult();
        }
        ItemStack advanced = getTransitionalItem().m_255036_(1);
        CompoundTag assembly = new CompoundTag();
        assembly.m_128359_("id", id.toString());
        assembly.m_128405_("Step", step + 1);
        // Only id and Step go into this tag, unlike Create, which also writes a Progress float
        // giving the share of all steps done.
        advanced.m_41784_().m_128365_("SequencedAssembly", assembly);
        return advanced;
    }

    private int getStep(ItemStack input) {
        CompoundTag tag = input.m_41783_();
        if (tag == null || !tag.m_128441_("SequencedAssembly")) {
            return 0;
        }
        return tag.m_128469_("SequencedAssembly").m_128451_("Step");
    }

    private ItemStack rollResult() {
        float total = 0;
        for (ProcessingOutput entry : resultPool) {
            total += entry.getChance();
        }
        float roll = RANDOM.nextFloat() * total;
        for (ProcessingOutput entry : resultPool) {
            roll -= entry.getChance();
            if (roll < 0) {
                return entry.getStack().m_41777_();
            }
        }
        return resultPool.isEmpty() ? ItemStack.f_41583_ : resultPool.get(0).getStack().m_41777_();
    }

    public Ingredient getIngredient() {
        return ingredient;
    }

    public ItemStack getTransitionalItem() {
        return transitionalItem.getStack();
    }

    public List<SequencedRecipe<?>> getSequence() {
        return sequence;
    }

    public int getLoops() {
        return loops;
    }

    @Override
    public boolean m_5818_(RecipeWrapper inv, Level level) {
        return false;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return resultPool.isEmpty() ? ItemStack.f_41583_ : resultPool.get(0).getStack();
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeType<?> m_6671_() {
        return AllRecipeTypes.SEQUENCED_ASSEMBLY.getType();
    }

    @Override
    public String toString() {
        return "SequencedAssemblyRecipe[" + id + "]";
    }
}
