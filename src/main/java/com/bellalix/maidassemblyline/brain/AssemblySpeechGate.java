/*
 * Listens on the Forge event bus for the maid sound event. It cancels the sound when the maid is
 * set silent and her current task is a DutyTask.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.github.tartaricacid.touhoulittlemaid.api.event.MaidPlaySoundEvent;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Cancels a maid's sounds while she is silent and on one of this mod's jobs.
 */
@Mod.EventBusSubscriber(modid = "maidassemblyline")
public final class AssemblySpeechGate {

    private AssemblySpeechGate() {
    }

    /**
     * Highest priority runs this handler before the other listeners. Listeners that do not receive
     * cancelled events then skip the sound.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onMaidSound(MaidPlaySoundEvent event) {
        EntityMaid maid = event.getMaid();
        if (MaidSpeech.isSilent(maid) && AssemblyDuty.onDuty(maid))
            event.setCanceled(true);
    }
}
