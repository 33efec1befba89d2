// Stand-in for TLM 1.20.1 maid schedule (day shift): work by day, idle at dusk and dawn, rest at night.
package com.github.tartaricacid.touhoulittlemaid.entity.ai.brain;

import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.entity.schedule.Schedule;
import net.minecraft.world.entity.schedule.ScheduleBuilder;

public final class MaidSchedule {
    public static final Schedule DAY = new ScheduleBuilder(new Schedule())
            .changeActivityAt(0, Activity.f_37980_)
            .changeActivityAt(12000, Activity.IDLE)
            .changeActivityAt(13000, Activity.REST)
            .changeActivityAt(23000, Activity.IDLE)
            .build();

    private MaidSchedule() {
    }
}
