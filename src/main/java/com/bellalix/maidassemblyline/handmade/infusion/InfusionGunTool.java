/*
 * Decides whether a maid may work by looking for an item tagged INFUSION_GUN in her main hand. It
 * also wears that gun by one point per call to wear. When the gun breaks and the main hand is left
 * empty, the first gun found in her backpack is moved into that hand.
 */
package com.bellalix.maidassemblyline.handmade.infusion;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.IItemHandler;

import org.jetbrains.annotations.Nullable;

/**
 * 本工序的「工具」：主手持枪者执行本工序。本类只管是否在持、磨损与补装。
 */
public final class InfusionGunTool {

    /** 浸液枪物品标签。 */
    public static final TagKey<Item> INFUSION_GUN =
            TagKey.m_203882_(Registries.f_256913_,
                    new ResourceLocation("maidassemblyline", "handmade/infusion_gun"));

    private InfusionGunTool() {
    }

    /**
     * Empty stacks are rejected first, so the tag test runs only on real items.
     */
    public static boolean isGun(ItemStack stack) {
        return !stack.m_41619_() && stack.m_204117_(INFUSION_GUN);
    }

    /** 主手持枪返此枪，否则 null——执行资格。 */
    @Nullable
    public static ItemStack inMainHand(EntityMaid maid) {
        return isGun(maid.m_21205_()) ? maid.m_21205_() : null;
    }

    /**
     * 主手枪磨损一点；枪碎即从背包取新枪补装。
     */
    public static void wear(EntityMaid maid) {
        ItemStack gun = maid.m_21205_();
        if (!isGun(gun)) {
            return;
        }
        // The callback handles the break on the main hand, after which the hand is expected to be
        // empty.
        gun.m_41622_(1, maid, broken -> broken.m_21190_(InteractionHand.MAIN_HAND));
        // wear ignores refill's result, so with no spare gun the hand simply stays empty.
        if (maid.m_21205_().m_41619_()) {
            refill(maid);
        }
    }

    /** 从背包取一把新枪上主手；包中无枪返 false。 */
    private static boolean refill(EntityMaid maid) {
        IItemHandler pack = maid.getAvailableBackpackInv();
        // Slots are scanned in order, so the lowest-numbered slot holding a gun is used.
        for (int slot = 0; slot < pack.getSlots(); slot++) {
            ItemStack candidate = pack.getStackInSlot(slot);
            if (isGun(candidate)) {
                // The whole stack in that slot is extracted. If the extraction returns nothing,
                // the scan moves on to the next slot.
                ItemStack taken = pack.extractItem(slot, candidate.m_41613_(), false);
                if (!taken.m_41619_()) {
                    maid.m_21008_(InteractionHand.MAIN_HAND, taken);
                    return true;
                }
            }
        }
        return false;
    }
}
