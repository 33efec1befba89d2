// Stand-in for TLM 1.20.1 entity.ai.brain.MaidBrain: builds a maid's brain from her task and the extra brains.
package com.github.tartaricacid.touhoulittlemaid.entity.ai.brain;

import com.github.tartaricacid.touhoulittlemaid.api.entity.ai.IExtraMaidBrain;
import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.init.InitEntities;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.schedule.Activity;

public final class MaidBrain {
    private MaidBrain() {
    }

    /** A fresh, empty brain for the maid. */
    public static Brain<EntityMaid> makeBrain(EntityMaid maid) {
        // The brain here is built with no memory types or sensors, unlike TLM, which builds it
        // through Brain.provider with its maid memory and sensor types.
        return new Brain<>();
    }

    /**
     * Adds TLM's activities to a fresh brain: core (extra brains), idle, work (the task), rest and the
     * three ride layers (the task's ride behaviours plus the extra brains'). Returns what went into each.
     */
    public static Map<Activity, List<Pair<Integer, BehaviorControl<? super EntityMaid>>>> registerBrainGoals(
            Brain<EntityMaid> brain, EntityMaid maid) {
        IMaidTask task = maid.getTask();
        Map<Activity, List<Pair<Integer, BehaviorControl<? super EntityMaid>>>> layers = new LinkedHashMap<>();
        layers.put(Activity.CORE, extra(IExtraMaidBrain::getCoreBehaviors));
        // Idle and rest stay empty here, while TLM fills both with its own behaviours, such as
        // wandering about and going to bed.
        layers.put(Activity.IDLE, new ArrayList<>());
        layers.put(Activity.f_37980_, new ArrayList<>(task.createBrainTasks(maid)));
        layers.put(Activity.REST, new ArrayList<>());
        List<Pair<Integer, BehaviorControl<? super EntityMaid>>> rideWork = new ArrayList<>(task.createRideBrainTasks(maid));
        rideWork.addAll(extra(IExtraMaidBrain::getRideWorkBehaviors));
        layers.put(InitEntities.RIDE_WORK, rideWork);
        layers.put(InitEntities.RIDE_IDLE, extra(IExtraMaidBrain::getRideIdleBehaviors));
        layers.put(InitEntities.RIDE_REST, extra(IExtraMaidBrain::getRideRestBehaviors));
        layers.forEach((activity, behaviors) -> brain.addActivity(activity, ImmutableList.copyOf(behaviors)));
        // The day schedule is always used here, unlike TLM, where the maid's chosen schedule mode
        // decides which one her brain follows.
        brain.setSchedule(MaidSchedule.DAY);
        brain.setCoreActivities(ImmutableSet.of(Activity.CORE));
        brain.setDefaultActivity(Activity.IDLE);
        brain.useDefaultActivity();
        return layers;
    }

    private static List<Pair<Integer, BehaviorControl<? super EntityMaid>>> extra(
            Function<IExtraMaidBrain, List<Pair<Integer, BehaviorControl<? super EntityMaid>>>> layer) {
        List<Pair<Integer, BehaviorControl<? super EntityMaid>>> all = new ArrayList<>();
        for (IExtraMaidBrain brain : ExtraMaidBrainManager.getExtraBrains()) {
            all.addAll(layer.apply(brain));
        }
        return all;
    }
}
