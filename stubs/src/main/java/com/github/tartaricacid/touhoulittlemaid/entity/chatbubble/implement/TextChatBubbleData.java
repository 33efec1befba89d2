// Stand-in for TLM 1.20.1 entity.chatbubble.implement.TextChatBubbleData: a plain text chat bubble.
package com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.implement;

import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.IChatBubbleData;
import net.minecraft.network.chat.Component;

public class TextChatBubbleData implements IChatBubbleData {
    public static final int DEFAULT_EXIST_TICK = 100;
    private final int existTick;
    private final Component text;

    private TextChatBubbleData(int existTick, Component text) {
        this.existTick = existTick;
        this.text = text;
    }

    /** The second bubble style of TLM (a text bubble with the default lifetime). */
    public static TextChatBubbleData type2(Component text) {
        return new TextChatBubbleData(DEFAULT_EXIST_TICK, text);
    }

    @Override
    public int existTick() {
        return existTick;
    }

    @Override
    public Component text() {
        return text;
    }
}
