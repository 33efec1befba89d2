// Stand-in for TLM 1.20.1 api.event.MaidPlaySoundEvent: posted before a maid plays a sound; cancel to mute it.
package com.github.tartaricacid.touhoulittlemaid.api.event;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class MaidPlaySoundEvent extends Event {
    private final EntityMaid maid;
    private final SoundEvent sound;

    public MaidPlaySoundEvent(EntityMaid maid, SoundEvent sound) {
        this.maid = maid;
        this.sound = sound;
    }

    public EntityMaid getMaid() {
        return maid;
    }
}
