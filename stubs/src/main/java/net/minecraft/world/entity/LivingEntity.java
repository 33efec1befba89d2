// Stand-in for Minecraft 1.20.1 net.minecraft.world.entity.LivingEntity: health, hands, arm swing, sleeping, brain.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    /**
     * Fixed at 6 here, while Minecraft's getCurrentSwingDuration shortens it under Haste and
     * lengthens it under Mining Fatigue.
     */
    private static final int SWING_DURATION = 6;

    private final NonNullList<ItemStack> handItems = NonNullList.m_122780_(2, ItemStack.f_41583_);
    private final NonNullList<ItemStack> armorItems = NonNullList.m_122780_(4, ItemStack.f_41583_);
    protected Brain<?> brain;
    private float health = 20.0F;
    public float f_20883_;
    public float yHeadRot;
    public boolean f_20911_;
    public InteractionHand f_20912_ = InteractionHand.MAIN_HAND;
    public int swingTime;
    public float attackAnim;
    public float oAttackAnim;
    private Optional<BlockPos> sleepingPos = Optional.empty();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.brain = makeBrain();
    }

    /** Host: the brain this entity starts with (vanilla builds it from a Dynamic; none is needed here). */
    protected Brain<?> makeBrain() {
        return new Brain<>();
    }

    public Brain<?> m_6274_() {
        return brain;
    }

    // ---- health ----

    @Override
    public boolean m_6084_() {
        return !isRemoved() && health > 0.0F;
    }

    // ---- hands and equipment ----

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> handItems.get(0);
            case OFFHAND -> handItems.get(1);
            default -> armorItems.get(slot.ordinal() - 2);
        };
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> handItems.set(0, stack);
            case OFFHAND -> handItems.set(1, stack);
            default -> armorItems.set(slot.ordinal() - 2, stack);
        }
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void m_21008_(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack m_21205_() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    /** A tool in this hand broke; the client would play the break effect. */
    public void m_21190_(InteractionHand hand) {
    }

    // ---- arm swing ----

    public void m_6674_(InteractionHand hand) {
        // No animate packet is sent here, while Minecraft's swing broadcasts one from the server
        // so clients show the swing.
        if (!f_20911_ || swingTime >= SWING_DURATION / 2 || swingTime < 0) {
            swingTime = -1;
            f_20911_ = true;
            f_20912_ = hand;
        }
    }

    protected void updateSwingTime() {
        if (f_20911_) {
            swingTime++;
            if (swingTime >= SWING_DURATION) {
                swingTime = 0;
                f_20911_ = false;
            }
        } else {
            swingTime = 0;
        }
        attackAnim = (float) swingTime / SWING_DURATION;
    }

    public float m_21324_(float partialTick) {
        float delta = attackAnim - oAttackAnim;
        if (delta < 0.0F) delta++;
        return oAttackAnim + delta * partialTick;
    }

    // ---- sleeping ----

    public boolean m_5803_() {
        return sleepingPos.isPresent();
    }

    // ---- teleport ----

    /** Drops the point down to the first block that has a collision shape below it; moves there if it fits. */
    public boolean m_20984_(double x, double y, double z, boolean particles) {
        Level level = m_9236_();
        int bx = (int) Math.floor(x);
        int bz = (int) Math.floor(z);
        int by = (int) Math.floor(y);
        boolean ground = false;
        while (!ground && by > level.getMinBuildHeight()) {
            BlockPos below = new BlockPos(bx, by - 1, bz);
            if (!level.m_8055_(below).m_60812_(level, below).m_83281_()) {
                ground = true;
            } else {
                by--;
            }
        }
        if (!ground) return false;
        BlockPos feet = new BlockPos(bx, by, bz);
        // Only the feet and head blocks are tested, and particles is ignored. Minecraft's
        // randomTeleport also rejects spots where the bounding box collides or holds liquid, and
        // broadcasts the teleport particles when particles is true.
        if (!level.isPassable(feet) || !level.isPassable(feet.m_7494_())) return false;
        m_6034_(x, by, z);
        if (this instanceof PathfinderMob mob) mob.m_21573_().stop();
        return true;
    }

    // ---- ticking and NBT ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        oAttackAnim = attackAnim;
        updateSwingTime();
        aiStep();
    }

    public void aiStep() {
        if (!m_9236_().f_46443_) {
            serverAiStep();
        }
    }

    protected void serverAiStep() {
    }
}
