package com.bellalix.maidassemblyline.handmade.saw;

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
 * The sawing arm motion for maids on the saw task: on each main-hand swing the right arm eases into a
 * push, sways sideways {@link #RUN_CYCLES} times along the cut, and eases back over
 * {@link #RELEASE_TICKS} ticks at the end of the stroke.
 */
public class SawArmAnimation implements ICustomAnimation<Mob> {
    /** The right arm's part name in the maid model. */
    private static final String ARM_RIGHT = "armRight";

    /** The push amplitude, in radians. */
    private static final float PUSH = 0.3F;
    /** The sideways sway amplitude, in radians. */
    private static final float RUN = 0.16F;
    /** Sideways cycles over one stroke. */
    private static final int RUN_CYCLES = 2;
    /** Ticks the push takes to ease back out at the end of a stroke. */
    private static final float RELEASE_TICKS = 2F;
    /** Ticks the push takes to ease in. */
    private static final float TAKE_UP_TICKS = 3F;
    /** The length of one stroke, in ticks. */
    private static final float SWING_TICKS = 10F;

    /** Live strokes, keyed by entity id. */
    private final Map<Integer, Stroke> strokes = new HashMap<>();

    @Override
    public void setRotationAngles(Mob mob, HashMap<String, ? extends IModelRenderer> part, float limbSwing,
                                  float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        Stroke stroke = stroke(mob, ageInTicks);
        if (stroke == null) {
            return;
        }
        IModelRenderer arm = part.get(ARM_RIGHT);
        if (arm == null) {
            return;
        }
        // Push the arm forward and sway it sideways on top of the model's own pose.
        arm.setRotateAngleX(arm.getRotateAngleX() - PUSH * stroke.push(ageInTicks));
        arm.setRotateAngleZ(arm.getRotateAngleZ() + RUN * stroke.run(ageInTicks));
    }

    @Override
    public void setGeckoRotationAngles(Mob mob, AnimatedGeoModel model, float limbSwing,
                                       float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        Stroke stroke = stroke(mob, ageInTicks);
        if (stroke == null) {
            return;
        }
        AnimatedGeoBone arm = model.rightArm();
        if (arm == null) {
            return;
        }
        // Gecko bones take the rotation as an addition to their current value.
        arm.addRotationX(PUSH * stroke.push(ageInTicks));
        arm.addRotationZ(RUN * stroke.run(ageInTicks));
    }

    /** The maid's live stroke, started on a main-hand swing - {@code null} when there is none. */
    private Stroke stroke(Mob mob, float ageInTicks) {
        // Only maids get a stroke; other mobs are left unchanged.
        if (mob instanceof EntityMaid maid) {
            int id = maid.m_19879_();
            // Only maids on the saw task get the sawing motion.
            if (!(maid.getTask() instanceof SawTask)) {
                // Leaving the task drops any live stroke, so returning to it never resumes an old
                // one.
                strokes.remove(id);
                return null;
            }
            Stroke stroke = strokes.get(id);
            if (maid.f_20911_ && maid.f_20912_ == InteractionHand.MAIN_HAND) {
                // One stroke per swing: a new swing starts a new stroke.
                if (stroke == null || !stroke.swinging) {
                    // Strokes are timed from the age at the first frame the swing is seen.
                    stroke = new Stroke(ageInTicks);
                    strokes.put(id, stroke);
                }
            } else if (stroke != null) {
                // The stroke keeps playing to SWING_TICKS; this only lets the next swing start a
                // fresh one.
                stroke.swinging = false;
            }
            if (stroke == null) {
                return null;
            }
            if (stroke.over(ageInTicks)) {
                // Finished strokes are removed, so the map holds live strokes only.
                strokes.remove(id);
                return null;
            }
            return stroke;
        }
        return null;
    }

    /** One stroke, measured against the entity's age in ticks. */
    private static final class Stroke {
        /** The {@code ageInTicks} at which the stroke started. */
        private final float start;
        /** False once the swing that started this stroke has ended. */
        private boolean swinging = true;

        private Stroke(float start) {
            this.start = start;
        }

        /**
         * The push factor: a smooth rise over the take-up, full push, then a linear ease back to zero
         * at the end of the stroke.
         */
        private float push(float ageInTicks) {
            float age = ageInTicks - start;
            if (age <= 0F) {
                return 0F;
            }
            float ease = TAKE_UP_TICKS;
            if (age < ease) {
                float u = age / ease;
                // Smoothstep from 0 to 1. Example: age 1.5 gives u 0.5 and a push of 0.5.
                return u * u * (3F - 2F * u);
            }
            // Full push until 2 ticks before the end, then linear to zero. Example: age 9 gives
            // (10 - 9) / 2 = 0.5.
            return Mth.m_14036_((SWING_TICKS - age) / RELEASE_TICKS, 0F, 1F);
        }

        /** The sideways sway between the end of the take-up and the end of the stroke, zero outside it. */
        private float run(float ageInTicks) {
            float age = ageInTicks - start;
            float ease = TAKE_UP_TICKS;
            if (age <= ease || age >= SWING_TICKS) {
                return 0F;
            }
            // u runs from 0 to 1 between tick 3 and tick 10 of the stroke.
            float u = (age - ease) / (SWING_TICKS - ease);
            // The first sine fades the sway in and out; the second gives RUN_CYCLES full cycles.
            // Example: u 0.125 gives about 0.38.
            return Mth.m_14031_(u * 3.1415927F) * Mth.m_14031_(u * 3.1415927F * 2.0F * RUN_CYCLES);
        }

        private boolean over(float ageInTicks) {
            // A stroke ends SWING_TICKS after it starts, whether or not the swing is still on.
            return ageInTicks - start >= SWING_TICKS;
        }
    }
}
