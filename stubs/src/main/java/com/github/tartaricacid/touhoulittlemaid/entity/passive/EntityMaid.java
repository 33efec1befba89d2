// Stand-in for TLM 1.20.1 entity.passive.EntityMaid: the maid (a TamableAnimal) with task, brain, task data and inventories.
package com.github.tartaricacid.touhoulittlemaid.entity.passive;

import com.github.tartaricacid.touhoulittlemaid.api.entity.data.TaskDataKey;
import com.github.tartaricacid.touhoulittlemaid.api.event.InteractMaidEvent;
import com.github.tartaricacid.touhoulittlemaid.api.event.MaidPlaySoundEvent;
import com.github.tartaricacid.touhoulittlemaid.api.event.MaidTickEvent;
import com.github.tartaricacid.touhoulittlemaid.api.task.IMaidTask;
import com.github.tartaricacid.touhoulittlemaid.entity.ai.brain.MaidBrain;
import com.github.tartaricacid.touhoulittlemaid.entity.ai.brain.task.MaidUpdateActivityFromSchedule;
import com.github.tartaricacid.touhoulittlemaid.entity.ai.navigation.MaidNavigationManager;
import com.github.tartaricacid.touhoulittlemaid.entity.chatbubble.ChatBubbleManager;
import com.github.tartaricacid.touhoulittlemaid.entity.task.TaskManager;
import com.mojang.datafixers.util.Pair;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.schedule.Activity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.IItemHandlerModifiable;
import net.minecraftforge.items.ItemHandlerHelper;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.wrapper.CombinedInvWrapper;
import net.minecraftforge.items.wrapper.EntityHandsInvWrapper;
import net.minecraftforge.items.wrapper.RangedWrapper;
import net.minecraftforge.network.NetworkHooks;
import org.jetbrains.annotations.Nullable;

public class EntityMaid extends TamableAnimal {
    public static final int BACKPACK_SIZE = 36;
    public static final int DEFAULT_BACKPACK_SLOTS = 6;
    private static final int AMBIENT_SOUND_INTERVAL = 120;
    private static final SoundEvent MAID_ITEM_GET = SoundEvent.createVariableRangeEvent(new ResourceLocation("touhou_little_maid", "maid.item_get"));

    private IMaidTask task = TaskManager.getIdleTask();
    @Nullable
    private Brain<EntityMaid> maidBrain;
    private Map<Activity, List<Pair<Integer, BehaviorControl<? super EntityMaid>>>> brainLayers = Map.of();
    private final Map<TaskDataKey<?>, Object> taskData = new LinkedHashMap<>();
    private final ItemStackHandler backpack = new ItemStackHandler(BACKPACK_SIZE);
    private final EntityHandsInvWrapper hands = new EntityHandsInvWrapper(this);
    private boolean homeMode;
    /**
     * There are no setters here, so rideable and pickup stay true for every maid, unlike TLM,
     * where the owner can switch both off from her GUI.
     */
    private boolean rideable = true;
    private boolean pickup = true;
    private final SchedulePos schedulePos = new SchedulePos(new BlockPos(0, 0, 0), new ResourceLocation("minecraft", "overworld"));
    private final ChatBubbleManager chatBubbleManager = new ChatBubbleManager(this);
    private final MaidNavigationManager navigationManager = new MaidNavigationManager(this);
    private final List<SoundEvent> playedSounds = new ArrayList<>();

    public EntityMaid(EntityType<? extends EntityMaid> type, Level level) {
        super(type, level);
    }

    // ---- task and brain ----

    public IMaidTask getTask() {
        return task;
    }

    public void setTask(IMaidTask task) {
        if (task == this.task) {
            return;
        }
        this.task = task;
        if (!m_9236_().f_46443_) {
            refreshBrain();
        }
    }

    @Override
    public Brain<EntityMaid> m_6274_() {
        // The brain is built lazily on first use here, unlike vanilla LivingEntity, which builds
        // it in its constructor through makeBrain.
        if (maidBrain == null) {
            maidBrain = newBrain();
        }
        return maidBrain;
    }

    private Brain<EntityMaid> newBrain() {
        Brain<EntityMaid> brain = MaidBrain.makeBrain(this);
        brainLayers = MaidBrain.registerBrainGoals(brain, this);
        return brain;
    }

    /** Host: the (priority, behaviour) pairs her current brain was built with for an activity. */
    public List<Pair<Integer, BehaviorControl<? super EntityMaid>>> getBrainBehaviors(Activity activity) {
        m_6274_();
        return Collections.unmodifiableList(brainLayers.getOrDefault(activity, List.of()));
    }

    /** Host (TLM's refreshBrain): stops every running behaviour and rebuilds the brain from the current task. */
    public void refreshBrain() {
        if (maidBrain != null && m_9236_() instanceof ServerLevel level) {
            maidBrain.stopAll(level, this);
        }
        maidBrain = newBrain();
        MaidUpdateActivityFromSchedule.updateActivityFromSchedule(this);
    }

    // ---- task data ----

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T getData(TaskDataKey<T> key) {
        return (T) taskData.get(key);
    }

    @SuppressWarnings("unchecked")
    public <T> T getOrCreateData(TaskDataKey<T> key, T defaultValue) {
        return (T) taskData.computeIfAbsent(key, k -> defaultValue);
    }

    public <T> void setData(TaskDataKey<T> key, T value) {
        putData(key, value);
    }

    /** Stores the value; the client shares this entity object, so storing is the sync. */
    public <T> void setAndSyncData(TaskDataKey<?> key, T value) {
        putData(key, value);
    }

    private void putData(TaskDataKey<?> key, @Nullable Object value) {
        if (value == null) {
            taskData.remove(key);
        } else {
            taskData.put(key, value);
        }
    }

    // ---- inventories ----

    public IItemHandler getHandsInvWrapper() {
        return hands;
    }

    public IItemHandlerModifiable getAvailableInv(boolean handsFirst) {
        IItemHandlerModifiable bag = getAvailableBackpackInv();
        return handsFirst ? new CombinedInvWrapper(hands, bag) : new CombinedInvWrapper(bag, hands);
    }

    public IItemHandlerModifiable getAvailableBackpackInv() {
        // The usable part is always the first 6 slots here, unlike TLM, where the number of usable
        // slots depends on the backpack she wears.
        return new RangedWrapper(backpack, 0, DEFAULT_BACKPACK_SLOTS);
    }

    /** Host: the full 36-slot backpack handler. */
    public ItemStackHandler getMaidInv() {
        return backpack;
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        Level level = m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || !level.m_7966_(null, pos)) {
            return false;
        }
        return level.destroyBlock(pos, dropBlock, this);
    }

    public void dropResourcesToMaidInv(BlockState state, Level level, BlockPos pos, @Nullable BlockEntity blockEntity,
                                       EntityMaid maid, ItemStack tool) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        IItemHandlerModifiable inv = maid.getAvailableInv(false);
        for (ItemStack drop : Block.m_49874_(state, serverLevel, pos, blockEntity, maid, tool)) {
            ItemStack rest = ItemHandlerHelper.insertItemStacked(inv, drop, false);
            if (!rest.m_41619_()) {
                maid.m_19983_(rest);
            }
        }
    }

    /** She takes what fits; TLM plays her item-get sound when she took anything. */
    private void pickupItems(Level level) {
        // Only item entities within one block of her box are collected here, unlike TLM, whose
        // maid also picks up experience orbs and other pickups.
        for (ItemEntity item : level.getEntitiesOfClass(ItemEntity.class, m_20191_().m_82400_(1.0),
                e -> e.m_6084_() && !e.getItem().m_41619_())) {
            ItemStack rest = ItemHandlerHelper.insertItemStacked(getAvailableInv(false), item.getItem().m_41777_(), false);
            if (rest.m_41613_() < item.getItem().m_41613_()) {
                playMaidSound(MAID_ITEM_GET);
            }
            if (rest.m_41619_()) {
                item.m_146870_();
            } else {
                item.setItem(rest);
            }
        }
    }

    // ---- home mode, schedule, riding ----

    public boolean isHomeModeEnable() {
        return homeMode;
    }

    public void setHomeModeEnable(boolean enable) {
        this.homeMode = enable;
        if (enable && !schedulePos.isConfigured()) {
            schedulePos.setHomeModeEnable(this, m_20183_());
        } else if (enable) {
            schedulePos.restrictTo(this);
        } else {
            clearRestriction();
        }
    }

    public SchedulePos getSchedulePos() {
        return schedulePos;
    }

    /** TLM: she sits when put in the sitting pose and while riding (a seat, a chair, a boat). */
    public boolean isMaidInSittingPose() {
        return isInSittingPose() || m_20159_();
    }

    public boolean isRideable() {
        return rideable;
    }

    public MaidNavigationManager getNavigationManager() {
        return navigationManager;
    }

    public ChatBubbleManager getChatBubbleManager() {
        return chatBubbleManager;
    }

    // ---- sounds ----

    /** Plays a maid sound unless a MaidPlaySoundEvent handler cancels it. */
    public void playMaidSound(SoundEvent sound) {
        if (MinecraftForge.EVENT_BUS.post(new MaidPlaySoundEvent(this, sound))) {
            return;
        }
        playedSounds.add(sound);
        m_9236_().m_5594_(null, m_20183_(), sound, SoundSource.NEUTRAL, 1.0F, 1.0F);
    }

    /** Host: the sounds she actually played, oldest first. */
    public List<SoundEvent> getPlayedSounds() {
        return Collections.unmodifiableList(playedSounds);
    }

    // ---- ticking and interaction ----

    @Override
    public void m_8119_() {
        MinecraftForge.EVENT_BUS.post(new MaidTickEvent(this));
        if (!m_9236_().f_46443_) {
            MaidUpdateActivityFromSchedule.updateActivityFromSchedule(this);
            if (pickup) {
                pickupItems(m_9236_());
            }
            // The ambient voice comes on a fixed 120-tick beat here, unlike vanilla mobs, which
            // roll a random chance each tick before playing their ambient sound.
            if (f_19797_ % AMBIENT_SOUND_INTERVAL == 0) {
                SoundEvent ambient = task.getAmbientSound(this);
                if (ambient != null) {
                    playMaidSound(ambient);
                }
            }
        }
        super.m_8119_();
        chatBubbleManager.tick();
    }

    /**
     * The owner's main-hand click: InteractMaidEvent first (cancel = handled), then the held item's
     * interactLivingEntity; otherwise TLM would open her GUI, so the click is consumed. Others pass.
     */
    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        if (hand != InteractionHand.MAIN_HAND || !m_21830_(player)) {
            return InteractionResult.PASS;
        }
        ItemStack stack = player.m_21120_(hand);
        boolean client = m_9236_().f_46443_;
        if (MinecraftForge.EVENT_BUS.post(new InteractMaidEvent(player, this, stack))) {
            return InteractionResult.m_19078_(client);
        }
        if (!stack.m_41619_()) {
            InteractionResult result = stack.m_41720_().m_6880_(stack, player, this, hand);
            if (result.m_19077_()) {
                return result;
            }
        }
        return InteractionResult.m_19078_(client);
    }

    /** Host (TLM's task config button): opens the current task's config menu for the player. */
    public boolean openTaskConfigGui(ServerPlayer player) {
        MenuProvider provider = task.getTaskConfigGuiProvider(this);
        if (provider == null) {
            return false;
        }
        NetworkHooks.openScreen(player, provider, buf -> buf.writeInt(m_19879_()));
        return true;
    }
}
