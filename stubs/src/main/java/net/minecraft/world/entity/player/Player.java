// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.player.Player: game profile, inventory, open menu, right-clicks.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final GameProfile gameProfile;
    /** Host: the menu a player has when no container is open (vanilla's InventoryMenu over the 41 slots). */
    public final AbstractContainerMenu inventoryMenu;
    public AbstractContainerMenu f_36096_;

    public Player(Level level, BlockPos pos, float yRot, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        // Takes the profile id as is; Minecraft makes an offline UUID from the name when the
        // profile has none.
        setUUID(gameProfile.getId());
        moveTo(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, yRot, 0.0F);
        this.inventoryMenu = new InventoryMenu(this);
        this.f_36096_ = inventoryMenu;
    }

    public GameProfile getGameProfile() {
        return gameProfile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public abstract boolean m_7500_();

    @Override
    public float getEyeHeight() {
        // Fixed here; Minecraft lowers the eye height while crouching or swimming.
        return 1.62F;
    }

    @Override
    public Component m_7755_() {
        return Component.m_237113_(gameProfile.getName());
    }

    public void m_5661_(Component message, boolean actionBar) {
    }

    public boolean m_36341_() {
        return isShiftKeyDown();
    }

    public void m_6915_() {
        this.f_36096_ = inventoryMenu;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - 2, stack);
        }
    }

    /** Right-click on an entity: the entity reacts first, else the held item's interactLivingEntity. */
    public InteractionResult interactOn(Entity entity, InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        InteractionResult result = entity.interact(this, hand);
        // Unlike Minecraft, no spectator check comes first, and a creative player's held stack is
        // not restored after the entity uses items from it.
        if (result.m_19077_()) return result;
        if (!stack.m_41619_() && entity instanceof LivingEntity living) {
            ItemStack copy = m_7500_() ? stack.m_41777_() : stack;
            InteractionResult used = copy.interactLivingEntity(this, living, hand);
            if (used.m_19077_()) {
                if (stack.m_41619_() && !m_7500_()) m_21008_(hand, ItemStack.f_41583_);
                return used;
            }
        }
        return InteractionResult.PASS;
    }

    /** The menu over the player's own inventory slots (armour, main, offhand). */
    private static final class InventoryMenu extends AbstractContainerMenu {
        InventoryMenu(Player owner) {
            super(null, 0);
        }

        @Override
        public boolean m_6875_(Player player) {
            return true;
        }

        @Override
        public ItemStack m_7648_(Player player, int index) {
            return ItemStack.f_41583_;
        }
    }
}
