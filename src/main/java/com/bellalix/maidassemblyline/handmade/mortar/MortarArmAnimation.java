package com.bellalix.maidassemblyline.handmade.mortar;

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

/**
 * Raises both arms while a maid on the mortar task grinds. A main-hand swing
 * starts a 100-tick stroke; the arms ease up over {@link #RISE} ticks, hold
 * with a gentle bob, and ease back down over the last {@link #FALL} ticks.
 * The outward sweep is mirrored so both arms rise symmetrically.
 */
public class MortarArmAnimation implements ICustomAnimation<Mob> {
    private static final String ARM_LEFT = "armLeft";
    private static final String ARM_RIGHT = "armRight";

    /** Peak lift in radians on the arm's X rotation. */
    private static final float LIFT = 0.45f;
    /** Peak outward sweep in radians on the arm's Z rotation; mirrored per arm. */
    private static final float SWEEP = 0.22f;
    /** Fraction of the lift added or lost by the bob. */
    private static final float BOB = 0.1f;
    /** Multiplier on the age fed into the bob's sine. */
    private static final float BOB_RATE = 0.25f;
    /** Ticks over which the raised pose eases in once a stroke starts. */
    private static final float RISE = 8f;
    /** Ticks at the end of a stroke over which the raised pose relaxes. */
    private static final float FALL = 8f;

    /** Active strokes by maid id; the animation instance is shared across entities. */
    private final Map<Integer, Stroke> strokes = new HashMap<>();

    @Override
    public void setRotationAngles(Mob entity, HashMap<String, ? extends IModelRenderer> bodyParts, float limbSwing,
                                  float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Both render paths share this factor; a value of 0 or less means no stroke, so the pose
        // is left untouched.
        float lift = lift(entity, ageInTicks);
        if (lift <= 0f) return;
        // The left arm gets +1 and the right arm -1, so the Z sweep mirrors and both arms rise
        // outward.
        raise(bodyParts.get(ARM_LEFT), +1, lift);
        raise(bodyParts.get(ARM_RIGHT), -1, lift);
    }

    @Override
    public void setGeckoRotationAngles(Mob entity, AnimatedGeoModel model, float limbSwing, float limbSwingAmount,
                                       float ageInTicks, float netHeadYaw, float headPitch) {
        float lift = lift(entity, ageInTicks);
        if (lift <= 0f) return;
        raise(model.leftArm(), +1, lift);
        raise(model.rightArm(), -1, lift);
    }

    private static void raise(IModelRenderer arm, float side, float lift) {
        if (arm == null) return;
        // Added onto the existing pose rather than set, so earlier animation is kept.
        arm.setRotateAngleX(arm.getRotateAngleX() - LIFT * lift);
        arm.setRotateAngleZ(arm.getRotateAngleZ() + side * SWEEP * lift);
    }

    private static void raise(AnimatedGeoBone arm, float side, float lift) {
        if (arm == null) return;
        // Gecko bones take the lift as a positive X rotation, while the renderer path above
        // subtracts it; the sweep sign is the same on both paths.
        arm.addRotationX(LIFT * lift);
        arm.addRotationZ(side * SWEEP * lift);
    }

    /**
     * The raised-arms factor for the current phase: 0 when the maid is not on
     * the mortar task or has no running stroke, otherwise the eased stroke
     * shape times the bob.
     */
    private float lift(Mob entity, float ageInTicks) {
        if (!(entity instanceof EntityMaid maid)) return 0f;
        int id = maid.m_19879_();
        // Leaving the mortar task drops any running stroke, so returning to the task never resumes
        // an old one.
        if (!(maid.getTask() instanceof MortarTask)) {
            strokes.remove(id);
            return 0f;
        }
        // Stroke timing follows the maid's real main-hand swings.
        Stroke stroke = strokes.get(id);
        // A new stroke starts only on the leading edge of a swing. While the same swing continues,
        // the stroke keeps its start. Once the swing has ended, the next swing restarts the stroke
        // even mid-way.
        if (maid.f_20911_ && maid.f_20912_ == InteractionHand.MAIN_HAND) {
            if (stroke == null || !stroke.swinging) {
                stroke = new Stroke(ageInTicks);
                strokes.put(id, stroke);
            }
        } else if (stroke != null) {
            stroke.swinging = false;
        }
        if (stroke == null) return 0f;
        float age = ageInTicks - stroke.start;
        // Each stroke lasts 100 ticks. After that it is removed, so a swing still held past 100
        // ticks starts a fresh stroke on the next frame.
        if (age >= 100f) {
            strokes.remove(id);
            return 0f;
        }
        // On the start frame the age is 0, so the arms begin exactly at rest.
        if (age <= 0f) return 0f;
        // The bob scales the shape between 0.9 and 1.1. For example, mid-rise at age 4 the shape
        // is 0.5, so the lift falls between 0.45 and 0.55.
        return shape(age) * (1f + Mth.m_14031_(ageInTicks * BOB_RATE) * BOB);
    }

    /** Smoothstep over {@link #RISE} in and {@link #FALL} out. */
    private static float shape(float age) {
        // At age 4, t = 0.5 and the result is 0.25 * 2 = 0.5.
        if (age < RISE) {
            float t = age / RISE;
            return t * t * (3f - 2f * t);
        }
        // Mirrors the rise. At age 96, left = 4, t = 0.5 and the result is 1 - 0.5 = 0.5.
        float left = 100f - age;
        if (left < FALL) {
            float t = 1f - left / FALL;
            return 1f - t * t * (3f - 2f * t);
        }
        return 1f;
    }

    /**
     * Tracks one maid's stroke. Swinging is cleared when the hand stops, which lets the next swing
     * restart the stroke.
     */
    private static final class Stroke {
        private final float start;
        private boolean swinging = true;

        private Stroke(float start) {
            this.start = start;
        }
    }
}
