// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Inventory: 36 main slots, 4 armour, 1 offhand, selected slot.
package net.minecraft.world.entity.player;

import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.Nameable;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container, Nameable {
    public final NonNullList<ItemStack> items = NonNullList.m_122780_(36, ItemStack.f_41583_);
    public final NonNullList<ItemStack> armor = NonNullList.m_122780_(4, ItemStack.f_41583_);
    public final NonNullList<ItemStack> offhand = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(items, armor, offhand);
    public int selected;
    public final Player f_35978_;

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    public ItemStack getSelected() {
        return selected >= 0 && selected < 9 ? items.get(selected) : ItemStack.f_41583_;
    }

    @Override
    public int m_6643_() {
        return items.size() + armor.size() + offhand.size();
    }

    @Override
    public ItemStack m_8020_(int slot) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) return list.get(slot);
            slot -= list.size();
        }
        return ItemStack.f_41583_;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        for (NonNullList<ItemStack> list : compartments) {
            if (slot < list.size()) {
                list.set(slot, stack);
                return;
            }
            slot -= list.size();
        }
    }

    /**
     * Empty here; Minecraft's inventory counts each change.
     */
    @Override
    public void m_6596_() {
    }

    public int getFreeSlot() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).m_41619_()) return i;
        }
        return -1;
    }

    /** Merges into matching stacks (selected slot, offhand, then the rest), then fills free slots; shrinks the stack. */
    public boolean add(ItemStack stack) {
        if (stack.m_41619_()) return false;
        int before = stack.m_41613_();
        mergeInto(getSelected(), stack);
        mergeInto(offhand.get(0), stack);
        for (ItemStack existing : items) {
            if (stack.m_41619_()) break;
            mergeInto(existing, stack);
        }
        while (!stack.m_41619_()) {
            int free = getFreeSlot();
            if (free < 0) break;
            int moved = Math.min(stack.m_41613_(), stack.m_41741_());
            items.set(free, stack.m_255036_(moved));
            stack.m_41774_(moved);
        }
        // A creative player gets no special case here, while Minecraft empties a stack that does
        // not fit for such a player and returns true.
        return stack.m_41613_() < before;
    }

    private void mergeInto(ItemStack existing, ItemStack stack) {
        if (stack.m_41619_() || existing.m_41619_() || !ItemStack.m_150942_(existing, stack)) return;
        int room = Math.min(existing.m_41741_(), m_6893_()) - existing.m_41613_();
        int moved = Math.min(room, stack.m_41613_());
        if (moved > 0) {
            existing.m_41764_(existing.m_41613_() + moved);
            stack.m_41774_(moved);
        }
    }

    @Override
    public boolean stillValid(Player player) {
        // Ignores the given player; Minecraft also refuses one more than eight blocks away.
        return !f_35978_.isRemoved();
    }

    @Override
    public Component m_7755_() {
        return Component.m_237115_("container.inventory");
    }
}
