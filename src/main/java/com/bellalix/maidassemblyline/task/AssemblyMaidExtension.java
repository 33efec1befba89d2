/*
 * Registers this mod's additions with TLM as a @LittleMaidExtension, each hook receiving a manager
 * or register from TLM. addMaidTask always adds seven tasks; when create_hand_made is loaded it
 * adds seven more, then removes that mod's own hand_made task from TLM's task map and index.
 * addExtraMaidBrain gives all three riding layers the same six stand-up behaviours and adds two
 * core behaviours. Animation and render-layer hooks go to a client class resolved by name through
 * reflection, so a missing or failing hook is logged and returns false instead of throwing.
 * registerTaskData stores each handle from the register in a static field on the matching
 * *TaskData class.
 */
package com.bellalix.maidassemblyline.task;

import com.bellalix.maidassemblyline.brain.AssemblyStandUpTask;
import com.bellalix.maidassemblyline.brain.CarryReportTask;
import com.bellalix.maidassemblyline.brain.DutyHomeModeTask;
import com.bellalix.maidassemblyline.brain.HaulStandUpTask;
import com.bellalix.maidassemblyline.brain.MortarStandUpTask;
import com.bellalix.maidassemblyline.brain.PackStandUpTask;
import com.bellalix.maidassemblyline.brain.RepackStandUpTask;
import com.bellalix.maidassemblyline.brain.SingleBlockStandUpTask;
import com.bellalix.maidassemblyline.handmade.bellows.BellowsData;
import com.bellalix.maidassemblyline.handmade.bellows.BellowsTask;
import com.bellalix.maidassemblyline.handmade.bellows.BellowsTaskData;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionData;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionTask;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionTaskData;
import com.bellalix.maidassemblyline.handmade.mortar.MortarData;
import com.bellalix.maidassemblyline.handmade.mortar.MortarKind;
import com.bellalix.maidassemblyline.handmade.mortar.MortarTask;
import com.bellalix.maidassemblyline.handmade.mortar.MortarTaskData;
import com.bellalix.maidassemblyline.handmade.press.PressHammerData;
import com.bellalix.maidassemblyline.handmade.press.PressHammerTask;
import com.bellalix.maidassemblyline.handmade.press.PressHammerTaskData;
import com.bellalix.maidassemblyline.handmade.saw.SawData;
import com.bellalix.maidassemblyline.handmade.saw.SawTask;
import com.bellalix.maidassemblyline.handmade.saw.SawTaskData;
import com.bellalix.maidassemblyline.handmade.stirring.StirringData;
import com.bellalix.maidassemblyline.handmade.stirring.StirringTask;
import com.bellalix.maidassemblyline.handmade.stirring.StirringTaskData;
import com.github.tartaricacid.touhoulittlemaid.api.ILittleMaid;
import com.github.tartaricacid.touhoulittlemaid.api.LittleMaidExtension;
import com.github.tartaricacid.touhoulittlemaid.api.entity.ai.IExtraMaidBrain;
import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.client.animation.HardcodedAnimationManger;
import com.github.tartaricacid.touhoulittlemaid.client.renderer.entity.EntityMaidRenderer;
import com.github.tartaricacid.touhoulittlemaid.client.renderer.entity.GeckoEntityMaidRenderer;
import com.github.tartaricacid.touhoulittlemaid.entity.ai.brain.ExtraMaidBrainManager;
import com.github.tartaricacid.touhoulittlemaid.entity.data.TaskDataRegister;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.google.common.collect.Lists;
import com.mojang.datafixers.util.Pair;
import com.mojang.logging.LogUtils;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraftforge.fml.ModList;

import org.slf4j.Logger;

/**
 * Registers maidAssemblyLine's maid tasks, extra brain behaviours, client animations and render layers,
 * and task data with TLM.
 */
@LittleMaidExtension
public class AssemblyMaidExtension implements ILittleMaid {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Each key here is passed exactly once in registerTaskData, which pairs it with a codec and
     * logs all nineteen in the same order.
     */
    private static final ResourceLocation STATION_DATA_KEY = new ResourceLocation("maidassemblyline", "assembly_station");
    private static final ResourceLocation RECIPE_DATA_KEY = new ResourceLocation("maidassemblyline", "assembly_recipe");
    private static final ResourceLocation TOOL_DATA_KEY = new ResourceLocation("maidassemblyline", "assembly_tool");
    private static final ResourceLocation SPEECH_DATA_KEY = new ResourceLocation("maidassemblyline", "assembly_speech");
    private static final ResourceLocation HAUL_DATA_KEY = new ResourceLocation("maidassemblyline", "haul");
    private static final ResourceLocation HAUL_MODE_DATA_KEY = new ResourceLocation("maidassemblyline", "haul_mode");
    private static final ResourceLocation PACK_DATA_KEY = new ResourceLocation("maidassemblyline", "pack");
    private static final ResourceLocation REPACK_DATA_KEY = new ResourceLocation("maidassemblyline", "repack");
    private static final ResourceLocation LUMBER_DATA_KEY = new ResourceLocation("maidassemblyline", "lumber");
    private static final ResourceLocation MINING_DATA_KEY = new ResourceLocation("maidassemblyline", "mining");
    private static final ResourceLocation SINGLE_BLOCK_DATA_KEY = new ResourceLocation("maidassemblyline", "single_block");
    private static final ResourceLocation PRESS_HAMMER_DATA_KEY = new ResourceLocation("maidassemblyline", "press_hammer");
    private static final ResourceLocation MORTAR_DATA_KEY = new ResourceLocation("maidassemblyline", "mortar");
    private static final ResourceLocation CRUSHER_MORTAR_DATA_KEY = new ResourceLocation("maidassemblyline", "crusher_mortar");
    private static final ResourceLocation STIRRING_DATA_KEY = new ResourceLocation("maidassemblyline", "stirring");
    private static final ResourceLocation BELLOWS_DATA_KEY = new ResourceLocation("maidassemblyline", "bellows");
    private static final ResourceLocation INFUSION_DATA_KEY = new ResourceLocation("maidassemblyline", "infusion");
    private static final ResourceLocation SAW_DATA_KEY = new ResourceLocation("maidassemblyline", "saw");
    private static final ResourceLocation CARRY_DATA_KEY = new ResourceLocation("maidassemblyline", "carry");

    /** {@code create_hand_made}'s mod id. */
    private static final String HANDMADE_MODID = "create_hand_made";
    /** {@code create_hand_made}'s own task, removed once ours are registered. */
    private static final ResourceLocation HAND_MADE_TASK_UID = new ResourceLocation(
            HANDMADE_MODID, "hand_made");
    /** The client hooks class, looked up by name. */
    private static final String CLIENT_HOOKS = "com.bellalix.maidassemblyline.client.AssemblyClientHooks";

    /** Whether {@code create_hand_made} is installed. */
    private static boolean handmadeInstalled() {
        // The mod list is asked again on every call rather than cached; addMaidTask calls this
        // once per run.
        return ModList.get().isLoaded(HANDMADE_MODID);
    }

    @Override
    public void addMaidTask(TaskManager manager) {
        // These seven are added unconditionally; their UIDs are repeated in the log line below, so
        // adding a task here means extending both the call list and the log format.
        manager.add(new AssemblyTask());
        manager.add(new HaulTask());
        manager.add(new PackTask());
        manager.add(new RepackTask());
        manager.add(new LumberTask());
        manager.add(new MiningTask());
        manager.add(new SingleBlockTask());
        LOGGER.info("maidAssemblyLine: registered the \"assembly\", \"haul\", \"pack\", \"repack\", \"lumber\", \"mining\" and \"single_block\" maid tasks (uids {}, {}, {}, {}, {}, {}, {})",
                AssemblyTask.UID, HaulTask.UID, PackTask.UID, RepackTask.UID,
                LumberTask.UID, MiningTask.UID, SingleBlockTask.UID);

        // These tasks work create_hand_made's machines, so they are only offered when that mod is installed.
        if (handmadeInstalled()) {
            // This block runs only when create_hand_made is loaded, so none of these seven tasks
            // reach TLM's manager without it.
            manager.add(new PressHammerTask());
            // Two tasks share the MortarTask class, told apart by MortarKind; the log below reads
            // their UIDs from the kind, e.g. MortarKind.CRUSHER_MORTAR.uid().
            manager.add(new MortarTask(MortarKind.MORTAR));
            manager.add(new MortarTask(MortarKind.CRUSHER_MORTAR));
            manager.add(new StirringTask());
            manager.add(new BellowsTask());
            manager.add(new InfusionTask());
            manager.add(new SawTask());
            // Runs after our seven handmade tasks are added, so the foreign task is dropped only
            // in the branch that adds replacements for its machines.
            dropForeignHandMadeTask();
            LOGGER.info("maidAssemblyLine: registered the \"press_hammer\", \"mortar\", \"crusher_mortar\", \"stirring\", \"bellows\", \"infusion\" and \"hand_saw\" maid tasks (uids {}, {}, {}, {}, {}, {}, {})",
                    PressHammerTask.UID, MortarKind.MORTAR.uid(), MortarKind.CRUSHER_MORTAR.uid(), StirringTask.UID,
                    BellowsTask.UID, InfusionTask.UID, SawTask.UID);
        } else {
            LOGGER.info("maidAssemblyLine: {} is not installed, so the \"press_hammer\", \"mortar\", \"crusher_mortar\", \"stirring\", \"bellows\", \"infusion\" and \"hand_saw\" maid tasks are not offered",
                    HANDMADE_MODID);
        }
    }

    /** Removes {@code create_hand_made}'s own task from TLM's task map and index, if it is registered. */
    private static void dropForeignHandMadeTask() {
        // Works on TLM's static task map and index directly rather than through the manager passed
        // to addMaidTask.
        Map<ResourceLocation, IMaidTask> tasks = TaskManager.getTaskMap();
        // The instance is fetched before the map entry is removed because the index removal below
        // needs that same object, not the key.
        IMaidTask theirs = tasks.get(HAND_MADE_TASK_UID);
        if (theirs == null) {
            return;
        }
        // Both structures are edited; removing only the map entry would leave the task in
        // TaskManager's index.
        tasks.remove(HAND_MADE_TASK_UID);
        TaskManager.getTaskIndex().remove(theirs);
    }

    @Override
    public void addExtraMaidBrain(ExtraMaidBrainManager manager) {
        // One anonymous brain supplies all additions; the three riding getters each call
        // rideEscapeBehaviors, so every layer gets its own fresh list and fresh behaviour
        // instances.
        manager.addExtraMaidBrain(new IExtraMaidBrain() {
            @Override
            public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> getRideWorkBehaviors() {
                return rideEscapeBehaviors();
            }

            @Override
            public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> getRideIdleBehaviors() {
                return rideEscapeBehaviors();
            }

            @Override
            public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> getRideRestBehaviors() {
                return rideEscapeBehaviors();
            }

            @Override
            public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> getCoreBehaviors() {
                // Core behaviours sit at priorities 20 and 21, after the riding stand-ups at 10 to
                // 15.
                return Lists.newArrayList(
                        enter_home_mode(),
                        carry_report()
                );
            }
        });
    }

    private static Pair<Integer, BehaviorControl<? super EntityMaid>> enter_home_mode() {
        // Each call builds a new DutyHomeModeTask, so no behaviour object is shared between
        // brains.
        return Pair.of(20, new DutyHomeModeTask());
    }

    private static Pair<Integer, BehaviorControl<? super EntityMaid>> carry_report() {
        return Pair.of(21, new CarryReportTask());
    }

    /** Each task's own stand-up behaviour, at its own priority. */
    private static Pair<Integer, BehaviorControl<? super EntityMaid>> rideStandUp() {
        // The stand-ups take consecutive priorities 10 to 15 in the order rideEscapeBehaviors
        // lists them: assembly, haul, pack, repack, mortar, single block.
        return Pair.of(10, new AssemblyStandUpTask());
    }

    private static Pair<Integer, BehaviorControl<? super EntityMaid>> haulStandUp() {
        return Pair.of(11, new HaulStandUpTask());
    }

    private static Pair<Integer, BehaviorControl<? super EntityMaid>> packStandUp() {
        return Pair.of(12, new PackStandUpTask());
    }

    private static Pair<Integer, BehaviorControl<? super EntityMaid>> repackStandUp() {
        return Pair.of(13, new RepackStandUpTask());
    }

    private static Pair<Integer, BehaviorControl<? super EntityMaid>> mortarStandUp() {
        return Pair.of(14, new MortarStandUpTask());
    }

    private static Pair<Integer, BehaviorControl<? super EntityMaid>> singleBlockStandUp() {
        return Pair.of(15, new SingleBlockStandUpTask());
    }

    /** The stand-up behaviours used on every riding layer. */
    private static List<Pair<Integer, BehaviorControl<? super EntityMaid>>> rideEscapeBehaviors() {
        // Haul, pack and repack have their own stand-ups here; the create_hand_made tasks share
        // the single mortar stand-up, and lumber and mining have none.
        return Lists.newArrayList(rideStandUp(), haulStandUp(), packStandUp(), repackStandUp(),
                mortarStandUp(), singleBlockStandUp());
    }

    @Override
    public void addHardcodeAnimation(HardcodedAnimationManger manager) {
        // The animations themselves are registered by the client hook.
        if (callClientHook("addCarryAnimations", manager)) {
            // Logged only when callClientHook returned true, i.e. a matching static hook was found
            // and ran without throwing.
            LOGGER.info("maidAssemblyLine: registered the assembly arm-raise, the carrying arm-raise,"
                    + " the press-hammer arm, the grinding hands, the stirring arm, the bellows arms,"
                    + " the injection gun arm, the saw arm and the pickaxe arm animations");
        }
    }

    @Override
    public void addAdditionMaidLayer(EntityMaidRenderer maidRenderer, EntityRendererProvider.Context context) {
        // Passes only the renderer; the context argument is not forwarded, so the hook must take a
        // single parameter that accepts an EntityMaidRenderer.
        if (callClientHook("addLegacyPackageLayer", maidRenderer)) {
            LOGGER.info("maidAssemblyLine: registered the legacy carrying-package render layer");
        }
    }

    @Override
    public void addAdditionGeckoMaidLayer(GeckoEntityMaidRenderer<? extends Mob> maidRenderer, EntityRendererProvider.Context context) {
        // Same lookup as the legacy layer, but the argument is a GeckoEntityMaidRenderer, so it
        // matches only a hook whose parameter type accepts that renderer.
        if (callClientHook("addGeckoPackageLayer", maidRenderer)) {
            LOGGER.info("maidAssemblyLine: registered the GeckoLib carrying-package render layer");
        }
    }

    /**
     * Reflectively calls the client hook named {@code method} whose parameters accept {@code args}.
     * Returns whether the hook ran; a missing or failing hook is logged as an error.
     */
    private static boolean callClientHook(String method, Object... args) {
        try {
            // Resolving the class by name at call time means a missing class surfaces as a caught
            // exception and false, not a link failure when this class loads.
            Class<?> hooks = Class.forName(CLIENT_HOOKS);
            // getDeclaredMethods returns no fixed order, so if two overloads both accept the
            // arguments, whichever is listed first runs and the other is never tried.
            for (java.lang.reflect.Method candidate : hooks.getDeclaredMethods()) {
                // A candidate must match name, argument count and each argument's type; e.g. for
                // ("addLegacyPackageLayer", renderer), a same-named method with two parameters is
                // skipped.
                if (!candidate.getName().equals(method)
                        || candidate.getParameterCount() != args.length
                        || !accepts(candidate, args)) continue;
                // The null receiver means only a static hook can run; an instance method throws
                // here, is caught below, and the call returns false.
                candidate.invoke(null, args);
                return true;
            }
            // Reached when the class loads but no declared method matches by name, count and type.
            LOGGER.error("maidAssemblyLine: there is no client hook named {}; nothing was registered", method);
        } catch (Throwable t) {
            // Catches everything, including the class being absent and a hook that throws inside
            // invoke, so registration hooks never propagate failures to TLM.
            LOGGER.error("maidAssemblyLine: the client hook {} could not run", method, t);
        }
        return false;
    }

    /** Whether every argument is non-null and an instance of the matching parameter type. */
    private static boolean accepts(java.lang.reflect.Method method, Object[] args) {
        // The caller has already checked that the parameter and argument counts are equal, so
        // args[i] is in range for every i below.
        Class<?>[] params = method.getParameterTypes();
        for (int i = 0; i < params.length; i++) {
            // A null argument is rejected up front; isInstance would also return false for null,
            // so the result is the same either way.
            if (args[i] == null || !params[i].isInstance(args[i])) return false;
        }
        return true;
    }

    @Override
    public void registerTaskData(TaskDataRegister register) {
        // Data keys are registered unconditionally, including the create_hand_made ones, even
        // though the matching tasks are added only when that mod is loaded.
        AssemblyTaskData.STATION = register.register(STATION_DATA_KEY, AssemblyStationData.CODEC);
        AssemblyTaskData.RECIPE = register.register(RECIPE_DATA_KEY, AssemblyRecipeData.CODEC);
        AssemblyTaskData.TOOL = register.register(TOOL_DATA_KEY, AssemblyToolData.CODEC);
        AssemblyTaskData.SPEECH = register.register(SPEECH_DATA_KEY, AssemblySpeechData.CODEC);
        HaulTaskData.HAUL = register.register(HAUL_DATA_KEY, HaulData.CODEC);
        HaulTaskData.MODE = register.register(HAUL_MODE_DATA_KEY, HaulModeData.CODEC);
        PackTaskData.PACK = register.register(PACK_DATA_KEY, PackData.CODEC);
        CarryTaskData.CARRY = register.register(CARRY_DATA_KEY, CarryData.CODEC);
        RepackTaskData.REPACK = register.register(REPACK_DATA_KEY, RepackData.CODEC);
        LumberTaskData.LUMBER = register.register(LUMBER_DATA_KEY, LumberData.CODEC);
        MiningTaskData.MINING = register.register(MINING_DATA_KEY, MiningData.CODEC);
        PressHammerTaskData.PRESS_HAMMER = register.register(PRESS_HAMMER_DATA_KEY, PressHammerData.CODEC);
        MortarTaskData.MORTAR = register.register(MORTAR_DATA_KEY, MortarData.CODEC);
        // Both mortar kinds use MortarData.CODEC, but under separate keys, so the mortar and
        // crusher-mortar settings are stored apart.
        MortarTaskData.CRUSHER_MORTAR = register.register(CRUSHER_MORTAR_DATA_KEY, MortarData.CODEC);
        StirringTaskData.STIRRING = register.register(STIRRING_DATA_KEY, StirringData.CODEC);
        BellowsTaskData.BELLOWS = register.register(BELLOWS_DATA_KEY, BellowsData.CODEC);
        InfusionTaskData.INFUSION = register.register(INFUSION_DATA_KEY, InfusionData.CODEC);
        SawTaskData.SAW = register.register(SAW_DATA_KEY, SawData.CODEC);
        SingleBlockTaskData.SINGLE_BLOCK = register.register(SINGLE_BLOCK_DATA_KEY, SingleBlockData.CODEC);
        LOGGER.info("maidAssemblyLine: registered task data {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {} and {}",
                STATION_DATA_KEY, RECIPE_DATA_KEY, TOOL_DATA_KEY, SPEECH_DATA_KEY, HAUL_DATA_KEY,
                HAUL_MODE_DATA_KEY, PACK_DATA_KEY, CARRY_DATA_KEY, REPACK_DATA_KEY, LUMBER_DATA_KEY,
                MINING_DATA_KEY, PRESS_HAMMER_DATA_KEY, MORTAR_DATA_KEY, CRUSHER_MORTAR_DATA_KEY,
                STIRRING_DATA_KEY, BELLOWS_DATA_KEY, INFUSION_DATA_KEY, SAW_DATA_KEY, SINGLE_BLOCK_DATA_KEY);
    }
}
