// Stand-in for TLM 1.20.1 entity.chatbubble.ChatBubbleManager: a maid's live chat bubbles, expired by her ticks.
package com.github.tartaricacid.touhoulittlemaid.entity.chatbubble;

import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.implement.TextChatBubbleData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.Component;

public class ChatBubbleManager {
    private final EntityMaid maid;
    private final Map<Long, IChatBubbleData> bubbles = new LinkedHashMap<>();
    private final Map<Long, Long> expiry = new HashMap<>();
    private final List<IChatBubbleData> history = new ArrayList<>();
    private long nextId;

    public ChatBubbleManager(EntityMaid maid) {
        this.maid = maid;
    }

    public long addChatBubble(IChatBubbleData data) {
        long id = nextId++;
        bubbles.put(id, data);
        expiry.put(id, (long) maid.f_19797_ + data.existTick());
        history.add(data);
        return id;
    }

    public long addTextChatBubble(String langKey) {
        return addChatBubble(TextChatBubbleData.type2(Component.m_237115_(langKey)));
    }

    public long addTextChatBubbleIfTimeout(String langKey, long previousId) {
        if (bubbles.containsKey(previousId)) {
            return previousId;
        }
        return addTextChatBubble(langKey);
    }

    public void removeChatBubble(long id) {
        bubbles.remove(id);
        expiry.remove(id);
    }

    public Map<Long, IChatBubbleData> getChatBubbleDataCollection() {
        return bubbles;
    }

    /** Host: drops the bubbles whose time is up; called from the maid's tick. */
    public void tick() {
        long now = maid.f_19797_;
        expiry.entrySet().removeIf(e -> {
            if (e.getValue() <= now) {
                bubbles.remove(e.getKey());
                return true;
            }
            return false;
        });
    }

    /** Host: every bubble ever shown by this maid, oldest first (for tests and the launcher). */
    public List<IChatBubbleData> getHistory() {
        return Collections.unmodifiableList(history);
    }
}
