// Stand-in for Minecraft 1.20.1 net.minecraft.world.inventory.AbstractContainerMenu: slots, carried stack, clicks and change sync.
package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> f_38839_ = NonNullList.create();
    public final int f_38840_;
    @Nullable
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private final List<Integer> remoteData = new ArrayList<>();
    private ItemStack carried = ItemStack.f_41583_;
    private ItemStack remoteCarried = ItemStack.f_41583_;
    @Nullable
    private ContainerSynchronizer synchronizer;
    private int stateId;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    public MenuType<?> getType() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    public abstract boolean m_6875_(Player player);

    public abstract ItemStack m_7648_(Player player, int index);

    protected Slot m_38897_(Slot slot) {
        slot.index = f_38839_.size();
        f_38839_.add(slot);
        remoteSlots.add(ItemStack.f_41583_);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot slot) {
        dataSlots.add(slot);
        remoteData.add(0);
        return slot;
    }

    protected void m_38884_(ContainerData data) {
        for (int i = 0; i < data.m_6499_(); i++) addDataSlot(DataSlot.forContainer(data, i));
    }

    public void m_7511_(int id, int value) {
        dataSlots.get(id).set(value);
    }

    public Slot getSlot(int index) {
        return f_38839_.get(index);
    }

    public ItemStack m_142621_() {
        return carried;
    }

    public void m_142503_(ItemStack stack) {
        this.carried = stack;
    }

    public int getStateId() {
        return stateId;
    }

    // ---- sync (server menu -> its client copy) ----

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        sendAllDataToRemote();
    }

    /** Host: keeps a client-side copy of this server menu in step (now, then on every broadcastChanges). */
    public void mirrorTo(AbstractContainerMenu client) {
        // mirrorTo has no counterpart in the game's class, where a server player's synchronizer
        // sends packets instead of calling a client menu directly.
        setSynchronizer(new ContainerSynchronizer() {
            @Override
            public void sendInitialData(AbstractContainerMenu menu, NonNullList<ItemStack> items, ItemStack carried, int[] data) {
                client.initializeContents(menu.getStateId(), items, carried);
                for (int i = 0; i < data.length && i < client.dataSlots.size(); i++) client.m_7511_(i, data[i]);
            }

            @Override
            public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
                client.setItem(slot, menu.getStateId(), stack);
            }

            @Override
            public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) {
                client.m_142503_(stack);
            }

            @Override
            public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
                if (id < client.dataSlots.size()) client.m_7511_(id, value);
            }
        });
    }

    public void sendAllDataToRemote() {
        NonNullList<ItemStack> items = NonNullList.create();
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack copy = f_38839_.get(i).m_7993_().m_41777_();
            remoteSlots.set(i, copy);
            items.add(copy.m_41777_());
        }
        remoteCarried = carried.m_41777_();
        int[] data = new int[dataSlots.size()];
        for (int i = 0; i < data.length; i++) {
            data[i] = dataSlots.get(i).get();
            remoteData.set(i, data[i]);
        }
        if (synchronizer != null) synchronizer.sendInitialData(this, items, remoteCarried.m_41777_(), data);
    }

    /**
     * Only the synchronizer hears of changes; the game's version also tells slot listeners added
     * to the menu, which this stub cannot add.
     */
    public void broadcastChanges() {
        for (int i = 0; i < f_38839_.size(); i++) {
            ItemStack now = f_38839_.get(i).m_7993_();
            if (!ItemStack.matches(remoteSlots.get(i), now)) {
                ItemStack copy = now.m_41777_();
                remoteSlots.set(i, copy);
                if (synchronizer != null) synchronizer.sendSlotChange(this, i, copy.m_41777_());
            }
        }
        if (!ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.m_41777_();
            if (synchronizer != null) synchronizer.sendCarriedChange(this, remoteCarried.m_41777_());
        }
        for (int i = 0; i < dataSlots.size(); i++) {
            int value = dataSlots.get(i).get();
            if (remoteData.get(i) != value) {
                remoteData.set(i, value);
                if (synchronizer != null) synchronizer.sendDataChange(this, i, value);
            }
        }
    }

    /** Client side: a slot's content arrived from the server menu. */
    public void setItem(int slotId, int stateId, ItemStack stack) {
        if (slotId >= 0 && slotId < f_38839_.size()) getSlot(slotId).set(stack);
        this.stateId = stateId;
    }

    /** Client side: the whole content arrived from the server menu. */
    public void initializeContents(int stateId, List<ItemStack> items, ItemStack carried) {
        for (int i = 0; i < items.size() && i < f_38839_.size(); i++) getSlot(i).set(items.get(i));
        this.carried = carried;
        this.stateId = stateId;
    }

    // ---- clicks ----

    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        // The game's method also wraps this call and turns any exception thrown by the click into
        // a crash report.
        doClick(slotId, button, clickType, player);
    }

    private void doClick(int slotId, int button, ClickType clickType, Player player) {
        switch (clickType) {
            case PICKUP -> {
                if (slotId == -999) {
                    if (!carried.m_41619_()) {
                        player.m_19983_(button == 0 ? carried : carried.split(1));
                        if (button == 0) carried = ItemStack.f_41583_;
                    }
                    return;
                }
                if (slotId < 0 || slotId >= f_38839_.size()) return;
                Slot slot = f_38839_.get(slotId);
                ItemStack here = slot.m_7993_();
                if (here.m_41619_()) {
                    if (!carried.m_41619_()) {
                        carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
                    }
                } else if (slot.mayPickup(player)) {
                    if (carried.m_41619_()) {
                        int count = button == 0 ? here.m_41613_() : (here.m_41613_() + 1) / 2;
                        slot.tryRemove(count, Integer.MAX_VALUE, player).ifPresent(taken -> {
                            carried = taken;
                            slot.onTake(player, taken);
                        });
                    } else if (slot.m_5857_(carried)) {
                        if (ItemStack.m_150942_(here, carried)) {
                            carried = slot.safeInsert(carried, button == 0 ? carried.m_41613_() : 1);
                        } else if (carried.m_41613_() <= slot.getMaxStackSize(carried)) {
                            ItemStack old = here;
                            slot.set(carried);
                            carried = old;
                        }
                    } else if (ItemStack.m_150942_(here, carried)) {
                        int room = carried.m_41741_() - carried.m_41613_();
                        slot.tryRemove(here.m_41613_(), room, player).ifPresent(taken -> {
                            carried.grow(taken.m_41613_());
                            slot.onTake(player, taken);
                        });
                    }
                }
                slot.m_6654_();
            }
            case QUICK_MOVE -> {
                if (slotId < 0 || slotId >= f_38839_.size()) return;
                Slot slot = f_38839_.get(slotId);
                if (!slot.mayPickup(player)) return;
                ItemStack moved = m_7648_(player, slotId);
                while (!moved.m_41619_() && ItemStack.isSameItem(slot.m_7993_(), moved)) {
                    moved = m_7648_(player, slotId);
                }
            }
            case SWAP -> {
                if (slotId < 0 || slotId >= f_38839_.size()) return;
                Container inventory = player.m_150109_();
                Slot slot = f_38839_.get(slotId);
                ItemStack inHotbar = inventory.m_8020_(button);
                ItemStack here = slot.m_7993_();
                if (!slot.mayPickup(player) || !inHotbar.m_41619_() && !slot.m_5857_(inHotbar)) return;
                // Whole stacks are swapped here; the game also caps what enters the slot at the
                // slot's max stack size and returns the rest to the inventory.
                inventory.m_6836_(button, here);
                slot.set(inHotbar);
                slot.onTake(player, here);
            }
            case CLONE -> {
                if (player.m_7500_() && carried.m_41619_() && slotId >= 0 && slotId < f_38839_.size()) {
                    ItemStack here = f_38839_.get(slotId).m_7993_();
                    if (!here.m_41619_()) carried = here.m_255036_(here.m_41741_());
                }
            }
            case THROW -> {
                if (carried.m_41619_() && slotId >= 0 && slotId < f_38839_.size()) {
                    Slot slot = f_38839_.get(slotId);
                    int count = button == 0 ? 1 : slot.m_7993_().m_41613_();
                    ItemStack thrown = slot.safeTake(count, Integer.MAX_VALUE, player);
                    if (!thrown.m_41619_()) player.m_19983_(thrown);
                }
            }
            case PICKUP_ALL -> {
                // This is one forward pass over every slot. The game makes two passes and skips
                // full stacks in the first. It runs backwards when button is not 0 and asks the
                // menu whether each slot may give items to a pick-all.
                if (slotId < 0 || carried.m_41619_()) return;
                for (Slot slot : f_38839_) {
                    if (carried.m_41613_() >= carried.m_41741_()) break;
                    ItemStack here = slot.m_7993_();
                    if (!here.m_41619_() && slot.mayPickup(player) && ItemStack.m_150942_(here, carried)) {
                        int take = Math.min(here.m_41613_(), carried.m_41741_() - carried.m_41613_());
                        ItemStack taken = slot.safeTake(take, take, player);
                        carried.grow(taken.m_41613_());
                    }
                }
            }
            // Drag-splitting does nothing in this stub; in the game it spreads the carried stack
            // over the slots dragged across.
            case QUICK_CRAFT -> {
            }
        }
    }

    /** On close: the carried stack goes back into the player's inventory (or is dropped). */
    public void m_6877_(Player player) {
        if (carried.m_41619_()) return;
        ItemStack left = carried;
        carried = ItemStack.f_41583_;
        // The game returns the carried stack only for a server player and drops it when that
        // player is dead or disconnected; this stub checks only the level field f_46443_.
        if (player.m_9236_().f_46443_) return;
        Container inventory = player.m_150109_();
        int size = Math.min(36, inventory.m_6643_());
        for (int pass = 0; pass < 2 && !left.m_41619_(); pass++) {
            for (int i = 0; i < size && !left.m_41619_(); i++) {
                ItemStack here = inventory.m_8020_(i);
                if (pass == 0 && !here.m_41619_() && ItemStack.m_150942_(here, left)) {
                    int move = Math.min(left.m_41613_(), here.m_41741_() - here.m_41613_());
                    here.grow(move);
                    left.m_41774_(move);
                } else if (pass == 1 && here.m_41619_()) {
                    inventory.m_6836_(i, left);
                    left = ItemStack.f_41583_;
                }
            }
        }
        inventory.m_6596_();
        if (!left.m_41619_()) player.m_19983_(left);
    }

    /** Vanilla shift-move: merge into matching stacks, then fill empty slots, within [start, end). */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        if (stack.m_41741_() > 1) {
            int i = reverse ? end - 1 : start;
            while (!stack.m_41619_() && (reverse ? i >= start : i < end)) {
                Slot slot = f_38839_.get(i);
                ItemStack here = slot.m_7993_();
                if (!here.m_41619_() && ItemStack.m_150942_(stack, here)) {
                    int max = slot.getMaxStackSize(here);
                    int total = here.m_41613_() + stack.m_41613_();
                    if (total <= max) {
                        stack.m_41764_(0);
                        here.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (here.m_41613_() < max) {
                        stack.m_41774_(max - here.m_41613_());
                        here.m_41764_(max);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            int i = reverse ? end - 1 : start;
            while (reverse ? i >= start : i < end) {
                Slot slot = f_38839_.get(i);
                if (slot.m_7993_().m_41619_() && slot.m_5857_(stack)) {
                    int max = slot.getMaxStackSize(stack);
                    slot.set(stack.split(Math.min(stack.m_41613_(), max)));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
