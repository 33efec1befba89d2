// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.schedule.Schedule: which activity at which time of day.
package net.minecraft.world.entity.schedule;

import java.util.Map;
import java.util.TreeMap;

public class Schedule {
    public static final Schedule EMPTY = new ScheduleBuilder(new Schedule()).changeActivityAt(0, Activity.IDLE).build();

    /** day tick -> activity starting there; it lasts until the next change and wraps around the day */
    private final TreeMap<Integer, Activity> changes = new TreeMap<>();

    void changeActivityAt(int time, Activity activity) {
        changes.put(time, activity);
    }

    public Activity m_38019_(int dayTime) {
        if (changes.isEmpty()) return Activity.IDLE;
        Map.Entry<Integer, Activity> entry = changes.floorEntry(dayTime);
        return entry != null ? entry.getValue() : changes.lastEntry().getValue();
    }
}
