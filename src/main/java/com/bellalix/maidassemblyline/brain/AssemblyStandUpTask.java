/*
 * Makes an assembly-station maid stand up once she should no longer be seated; if that happens
 * outside work time and she is not silent, she shows an off-duty chat bubble.
 */
package com.bellalix.maidassemblyline.brain;

import com.bellalix.maidassemblyline.util.MaidSpeech;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.server.level.ServerLevel;

/**
 * 组装岗起身任务：不再应坐下时起身；因下班起身时贴一句气泡。
 */
public class AssemblyStandUpTask extends MaidStandUpTask {

    private static final String KEY_OFF_DUTY = "chat_bubble.maidassemblyline.inner.assembly.off_duty";

    /**
     * Starts at -1 before any bubble; each bubble call is passed this key and its result is stored
     * back here.
     */
    private long chatBubbleKey = -1L;

    @Override
    protected boolean shouldStandUp(ServerLevel level, EntityMaid maid) {
        return !AssemblyDuty.shouldBeSeated(level, maid);
    }

    @Override
    protected void afterStandUp(ServerLevel level, EntityMaid maid) {
        if (!AssemblyDuty.isWorkTime(level, maid) && !MaidSpeech.isSilent(maid)) {
            chatBubbleKey = maid.getChatBubbleManager().addTextChatBubbleIfTimeout(KEY_OFF_DUTY, chatBubbleKey);
        }
    }
}
