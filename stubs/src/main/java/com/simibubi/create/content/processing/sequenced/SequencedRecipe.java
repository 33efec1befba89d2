// Stand-in for Create 6 SequencedRecipe: one step of a sequenced assembly, wrapping its processing recipe.
package com.simibubi.create.content.processing.sequenced;

import com.simibubi.create.content.processing.recipe.ProcessingRecipe;

public class SequencedRecipe<T extends ProcessingRecipe<?>> {
    private final T wrapped;

    public SequencedRecipe(T wrapped) {
        this.wrapped = wrapped;
    }

    public T getRecipe() {
        return wrapped;
    }
}
