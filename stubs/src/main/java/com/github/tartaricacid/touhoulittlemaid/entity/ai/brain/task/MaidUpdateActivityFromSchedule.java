// Stand-in for TLM 1.20.1 entity.ai.brain.task.MaidUpdateActivityFromSchedule: picks her activity from the schedule.
package com.github.tartaricacid.touhoulittlemaid.entity.ai.brain.task;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.init.InitEntities;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.schedule.Activity;

public final class MaidUpdateActivityFromSchedule {
    private MaidUpdateActivityFromSchedule() {
    }

    /** Sets the activity the schedule gives for the day time; the ride layer while she sits or rides. */
    public static void updateActivityFromSchedule(EntityMaid maid) {
        Brain<EntityMaid> brain = maid.m_6274_();
        long dayTime = maid.m_9236_().m_46468_() % 24000L;
        Activity activity = brain.m_21932_().m_38019_((int) dayTime);
        if (maid.isMaidInSittingPose() || maid.m_20159_()) {
            activity = rideOf(activity);
        }
        if (!brain.isActive(activity)) {
            brain.setActiveActivityIfPossible(activity);
        }
    }

    /** The ride layer matching a schedule activity. */
    public static Activity rideOf(Activity activity) {
        if (activity == Activity.f_37980_) {
            return InitEntities.RIDE_WORK;
        }
        if (activity == Activity.REST) {
            return InitEntities.RIDE_REST;
        }
        return InitEntities.RIDE_IDLE;
    }
}
