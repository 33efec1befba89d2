// Stand-in for Create 6 TransportedItemStackHandlerBehaviour: lets others process the items a belt segment or depot carries.
package com.simibubi.create.content.kinetics.belt.behaviour;

import com.simibubi.create.content.kinetics.belt.transport.TransportedItemStack;
import com.simibubi.create.foundation.blockEntity.SmartBlockEntity;
import com.simibubi.create.foundation.blockEntity.behaviour.BehaviourType;
import com.simibubi.create.foundation.blockEntity.behaviour.BlockEntityBehaviour;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class TransportedItemStackHandlerBehaviour extends BlockEntityBehaviour {
    public static final BehaviourType<TransportedItemStackHandlerBehaviour> TYPE = new BehaviourType<>("transported_item_handler");

    @FunctionalInterface
    public interface ProcessingCallback {
        void applyToAllItems(float maxDistanceFromCentre, Function<TransportedItemStack, TransportedResult> processFunction);
    }

    private final ProcessingCallback processingCallback;

    public TransportedItemStackHandlerBehaviour(SmartBlockEntity be, ProcessingCallback processingCallback) {
        super(be);
        this.processingCallback = processingCallback;
    }

    public void handleProcessingOnAllItems(Function<TransportedItemStack, TransportedResult> processFunction) {
        handleCenteredProcessingOnAllItems(.51f, processFunction);
    }

    public void handleCenteredProcessingOnAllItems(float maxDistanceFromCenter,
            Function<TransportedItemStack, TransportedResult> processFunction) {
        processingCallback.applyToAllItems(maxDistanceFromCenter, processFunction);
    }

    @Override
    public BehaviourType<?> getType() {
        return TYPE;
    }

    public static class TransportedResult {
        @Nullable private final List<TransportedItemStack> outputs;
        @Nullable private final TransportedItemStack heldOutput;

        private static final TransportedResult DO_NOTHING = new TransportedResult(null, null);
        private static final TransportedResult REMOVE_ITEM = new TransportedResult(List.of(), null);

        private TransportedResult(@Nullable List<TransportedItemStack> outputs, @Nullable TransportedItemStack heldOutput) {
            this.outputs = outputs;
            this.heldOutput = heldOutput;
        }

        public static TransportedResult doNothing() {
            return DO_NOTHING;
        }

        public static TransportedResult removeItem() {
            return REMOVE_ITEM;
        }

        public static TransportedResult convertTo(TransportedItemStack output) {
            return new TransportedResult(List.of(output), null);
        }

        public static TransportedResult convertTo(List<TransportedItemStack> outputs) {
            return new TransportedResult(new ArrayList<>(outputs), null);
        }

        public static TransportedResult convertToAndLeaveHeld(List<TransportedItemStack> outputs,
                TransportedItemStack heldOutput) {
            return new TransportedResult(new ArrayList<>(outputs), heldOutput);
        }

        public boolean doesNothing() {
            return outputs == null;
        }

        public boolean didntChangeFrom(ItemStack stackBefore) {
            return doesNothing() || outputs.size() == 1 && heldOutput == null
                    && ItemStack.m_150942_(outputs.get(0).stack, stackBefore)
                    && outputs.get(0).stack.m_41613_() == stackBefore.m_41613_();
        }

        public List<TransportedItemStack> getOutputs() {
            if (outputs == null) {
                throw new IllegalStateException("Do not call getOutputs() on a Result that doesNothing().");
            }
            return outputs;
        }

        public boolean hasHeldOutput() {
            return heldOutput != null;
        }

        @Nullable
        public TransportedItemStack getHeldOutput() {
            if (heldOutput == null) {
                throw new IllegalStateException("Do not call getHeldOutput() on a Result with hasHeldOutput() == false.");
            }
            return heldOutput;
        }
    }
}
