package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.implement.TextChatBubbleData;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * A maid's speech under this mod: lines out of the language file, shown one bubble at a time through the chat bubble manager.
 */
public final class AssemblyChat {

    static final String KEY_STATION_GONE = "chat_bubble.maidassemblyline.inner.assembly.station_gone";
    static final String KEY_SUPPLY_EMPTY = "chat_bubble.maidassemblyline.inner.assembly.supply_empty";

    /**
     * The last line posted, compared so that the same text does not open a second bubble.
     */
    private Component line;
    /**
     * -1 means no bubble has been added yet, so there is nothing to remove.
     */
    private long id = -1L;

    /** Shows `langKey` as her bubble; says nothing while she is silent; re-shows the same bubble rather than stacking a second of them */
    public long post(EntityMaid maid, String langKey, Object... args) {
        // While she is silent, neither the line nor the bubble changes.
        if (MaidSpeech.isSilent(maid))
            return id;

        Component next = args.length == 0 ? Component.m_237115_(langKey) : Component.m_237110_(langKey, args);
        // New text: the old bubble is removed before the new one is added, so at most one of hers
        // exists.
        if (!next.equals(line)) {
            if (id >= 0L)
                maid.getChatBubbleManager().removeChatBubble(id);
            line = next;
            id = say(maid, next);
            return id;
        }

        // Same text whose bubble is still in the manager: keep it. If that bubble has gone, it is
        // shown again.
        if (id >= 0L && maid.getChatBubbleManager().getChatBubbleDataCollection().containsKey(id))
            return id;

        id = say(maid, next);
        return id;
    }

    /** Bubbles `bubbleKey`, and sends `noticeKey` to her owner if that changed the line she shows */
    public void notice(EntityMaid maid, String bubbleKey, String noticeKey) {
        Component before = line;
        post(maid, bubbleKey);
        // Only a change of line reaches the owner, so repeating a line does not send the notice
        // again. While she is silent the line never changes, so no notice is sent.
        if (Objects.equals(line, before))
            return;
        // Nothing is sent when her owner is not a player on this server.
        if (maid.m_269323_() instanceof ServerPlayer owner) {
            owner.m_213846_(Component.m_237110_(noticeKey, maid.m_7755_()));
        }
    }

    private static long say(EntityMaid maid, Component line) {
        return maid.getChatBubbleManager().addChatBubble(TextChatBubbleData.type2(line));
    }
}
