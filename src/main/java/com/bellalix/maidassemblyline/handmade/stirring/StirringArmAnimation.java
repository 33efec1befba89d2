/*
 * Poses the right arm of a maid running the stirring task, on both the Bedrock and the Geckolib
 * model. pose() keeps one Stroke per entity id in a map shared by all maids. A main-hand swing
 * that was not already being tracked starts a stroke at the current age. The stroke lasts 15 ticks
 * and is dropped when it expires or when the maid leaves the task. Each frame turns the stroke's
 * age into an envelope from shape() and a phase that completes one full turn. Both stir overloads
 * then add lift, sideways sweep and a circle term from reach() onto the arm's existing rotation.
 */
package com.bellalix.maidassemblyline.handmade.stirring;

import com.github.tartaricacid.touhoulittlemaid.api.animation.ICustomAnimation;
import com.github.tartaricacid.touhoulittlemaid.api.animation.IModelRenderer;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/**
 * Client-model right-arm pose for the stirring task: each main-hand swing starts a 15-tick stroke in which
 * the arm lifts and circles once, faded in and out by a smooth envelope. Drives both the Bedrock model
 * ({@code setRotationAngles}) and the Geckolib bone ({@code rightArm()}).
 */
public class StirringArmAnimation implements ICustomAnimation<Mob> {
    private static final String ARM_RIGHT = "armRight";
    /**
     * One full turn in radians; the phase runs from 0 to TURN over the 15-tick stroke.
     */
    private static final float TURN = (float) (Math.PI * 2.0D);
    /**
     * Shifting the phase by this much turns the cosine in reach() into a sine, so the X and Z
     * terms trace a circle together.
     */
    private static final float QUARTER_TURN = (float) (Math.PI / 2.0D);
    /** Arm lift at full envelope. */
    private static final float LIFT = 0.5F;
    /** Circle radius of the stirring motion. */
    private static final float CIRCLE = 0.30F;
    /** Constant sideways offset at full envelope. */
    private static final float SWEEP = 0.18F;
    /**
     * Ticks spent fading in (RISE) and out (FALL) at the ends of the stroke.
     */
    private static final float RISE = 2.0F;
    private static final float FALL = 2.0F;
    /**
     * Keyed by entity id. An entry lives from the swing that starts it until it expires or the
     * maid's task changes.
     */
    private final Map<Integer, Stroke> strokes = new HashMap<>();

    @Override
    public void setRotationAngles(Mob mob, HashMap<String, ? extends IModelRenderer> models, float limbSwing, float limbSwingAmount,
                                  float ageInTicks, float netHeadYaw, float headPitch) {
        Pose pose = pose(mob, ageInTicks);
        if (pose == null) {
            return;
        }
        // A side of -1 flips the sign of both Z terms.
        stir(models.get(ARM_RIGHT), -1.0F, pose);
    }

    @Override
    public void setGeckoRotationAngles(Mob mob, AnimatedGeoModel model, float limbSwing, float limbSwingAmount,
                                       float ageInTicks, float netHeadYaw, float headPitch) {
        Pose pose = pose(mob, ageInTicks);
        if (pose == null) {
            return;
        }
        stir(model.rightArm(), -1.0F, pose);
    }

    private static void stir(IModelRenderer arm, float side, Pose pose) {
        if (arm == null) {
            return;
        }
        // The Bedrock arm subtracts the lift and adds the cosine circle term on X.
        arm.setRotateAngleX(arm.getRotateAngleX() - LIFT * pose.envelope() + reach(pose, 0.0F));
        arm.setRotateAngleZ(arm.getRotateAngleZ() + side * (SWEEP * pose.envelope() + reach(pose, QUARTER_TURN)));
    }

    private static void stir(AnimatedGeoBone arm, float side, Pose pose) {
        if (arm == null) {
            return;
        }
        // The Geckolib bone gets the X terms with the opposite signs to the Bedrock overload,
        // while its Z terms keep the same signs.
        arm.addRotationX(LIFT * pose.envelope() - reach(pose, 0.0F));
        arm.addRotationZ(side * (SWEEP * pose.envelope() + reach(pose, QUARTER_TURN)));
    }

    /**
     * At envelope 1 and phase 0, the X term (offset 0) is 0.30 * cos(0) = 0.30 and the Z term
     * (offset π/2) is 0.30 * cos(-π/2) = 0. At phase π/2 the two swap.
     */
    private static float reach(Pose pose, float quarterTurn) {
        return CIRCLE * pose.envelope() * Mth.m_14089_(pose.phase() - quarterTurn);
    }

    @Nullable
    private Pose pose(Mob mob, float ageInTicks) {
        if (!(mob instanceof EntityMaid maid)) {
            return null;
        }
        int id = maid.m_19879_();
        // Dropping the stroke here stops an unfinished stroke from replaying if the maid returns
        // to stirring.
        if (!(maid.getTask() instanceof StirringTask)) {
            this.strokes.remove(id);
            return null;
        }
        Stroke stroke = this.strokes.get(id);
        boolean mainSwing = maid.f_20911_ && maid.f_20912_ == InteractionHand.MAIN_HAND;
        if (mainSwing) {
            // A held swing keeps its start time; only a fresh swing, or one after the last stroke
            // expired, starts a new stroke.
            if (stroke == null || !stroke.swinging) {
                stroke = new Stroke(ageInTicks);
                this.strokes.put(id, stroke);
            }
        } else if (stroke != null) {
            // Marks the swing as ended so the next swing starts a new stroke.
            stroke.swinging = false;
        }
        if (stroke == null) {
            return null;
        }
        float age = ageInTicks - stroke.start;
        // Expired strokes are removed. If the swing is still held, the next frame starts a new
        // stroke.
        if (age >= 15.0F) {
            this.strokes.remove(id);
            return null;
        }
        // On the frame the stroke starts, age is 0, so nothing is drawn yet.
        if (age <= 0.0F) {
            return null;
        }
        // At age 7.5 the phase is TURN * 7.5 / 15 = π, which is half a circle.
        return new Pose(shape(age), TURN * age / 15.0F);
    }

    /** Envelope 0..1: smoothstep up over the first RISE ticks, hold, smoothstep back down over the last FALL ticks. */
    private static float shape(float age) {
        // Example: at age 1, u = 0.5 and the result is 0.25 * (3 - 1) = 0.5; at age 14, fromEnd =
        // 1, which also gives 0.5; ages from 2 to 13 give 1.
        if (age < RISE) {
            float u = age / RISE;
            return u * u * (3.0F - 2.0F * u);
        }
        float fromEnd = 15.0F - age;
        if (fromEnd < FALL) {
            float u = 1.0F - fromEnd / FALL;
            return 1.0F - (u * u * (3.0F - 2.0F * u));
        }
        return 1.0F;
    }

    private static final class Stroke {
        private final float start;
        private boolean swinging = true;

        private Stroke(float start) {
            this.start = start;
        }
    }

    private record Pose(float envelope, float phase) {
    }
}
