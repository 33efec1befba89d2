// Stand-in for TLM 1.20.1 entity.chatbubble.IChatBubbleData: one chat bubble over a maid (text + lifetime).
package com.github.tartaricacid.touhoulittlemaid.entity.chatbubble;

import net.minecraft.network.chat.Component;

public interface IChatBubbleData {
    /** Ticks the bubble stays up. */
    int existTick();

    /** The text shown. */
    Component text();
}
