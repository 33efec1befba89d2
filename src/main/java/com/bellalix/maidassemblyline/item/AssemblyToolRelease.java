/*
 * Intercepts maid interactions at highest priority. When the world and player checks pass and the
 * held item is any ItemBindingTool, ToolPairing.releaseMaid runs and the event is cancelled.
 */
package com.bellalix.maidassemblyline.item;

import com.github.tartaricacid.touhoulittlemaid.api.event.InteractMaidEvent;

import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Sneak-using a binding tool on a maid releases her from the tool instead of
 * the usual maid interaction.
 */
@Mod.EventBusSubscriber(modid = "maidassemblyline")
public final class AssemblyToolRelease {
    private AssemblyToolRelease() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onInteractMaid(InteractMaidEvent event) {
        if (event.getWorld().f_46443_ || !event.getPlayer().m_36341_()) {
            return;
        }
        ItemStack stack = event.getStack();
        if (!(stack.m_41720_() instanceof ItemBindingTool)) {
            return;
        }
        ToolPairing.releaseMaid(stack, event.getPlayer(), event.getMaid());
        // Cancelling stops the interaction from carrying on, so only the release takes effect.
        event.setCanceled(true);
    }
}
