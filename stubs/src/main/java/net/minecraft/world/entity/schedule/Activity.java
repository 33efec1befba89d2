// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.schedule.Activity: a named brain activity.
package net.minecraft.world.entity.schedule;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Activity {
    public static final Activity CORE = register("core");
    public static final Activity IDLE = register("idle");
    /**
     * Only a few activities are registered here; the game also registers others, such as play,
     * meet, panic and fight.
     */
    public static final Activity f_37980_ = register("work");
    public static final Activity REST = register("rest");

    private final String name;

    public Activity(String name) {
        this.name = name;
    }

    private static Activity register(String name) {
        return Registry.register(BuiltInRegistries.ACTIVITY, new ResourceLocation("minecraft", name), new Activity(name));
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }
}
