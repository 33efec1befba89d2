// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.schedule.ScheduleBuilder: fills a Schedule.
package net.minecraft.world.entity.schedule;

public class ScheduleBuilder {
    private final Schedule schedule;

    public ScheduleBuilder(Schedule schedule) {
        this.schedule = schedule;
    }

    public ScheduleBuilder changeActivityAt(int time, Activity activity) {
        // Applied at once, unlike the game, which keeps changes until build.
        schedule.changeActivityAt(time, activity);
        return this;
    }

    public Schedule build() {
        return schedule;
    }
}
