package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.task.SingleBlockTask;
import com.github.tartaricacid.touhoulittlemaid.api.animation.ICustomAnimation;
import com.github.tartaricacid.touhoulittlemaid.api.animation.IModelRenderer;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;

/**
 * Raises the right arm of a maid running {@link SingleBlockTask} for each
 * main-hand swing:
 *
 * <ul>
 *   <li>idle: hanging;</li>
 *   <li>the swing: an eased windup up to the raised pose, then a strike
 *       that falls back ever faster;</li>
 *   <li>done: back to hanging.</li>
 * </ul>
 *
 * <p>Each swing is tracked per maid as a {@code Stroke}, so a new swing
 * starts a fresh windup instead of continuing the previous one.</p>
 */
public class SingleBlockArmAnimation implements ICustomAnimation<Mob> {

    /**
     * The name looked up in the model map for the right arm bone.
     */
    private static final String ARM_RIGHT = "armRight";

    /** Peak windup pitch (radians). */
    private static final float LIFT = 0.7F;
    /** Peak windup outward sweep (radians). */
    private static final float SWEEP = 0.12F;
    /** Windup duration in ticks. */
    private static final float WINDUP_TICKS = 7;
    /** Strike duration in ticks. */
    private static final float STRIKE_TICKS = 6;
    /**
     * The whole stroke lasts 13 ticks: 7 of windup and 6 of strike.
     */
    private static final float STRIKE_TOTAL = WINDUP_TICKS + STRIKE_TICKS;

    /**
     * Strokes are keyed by entity id. An entry is dropped when its stroke ends or the maid leaves
     * the task.
     */
    private final Map<Integer, Stroke> strokes = new HashMap<>();

    @Override
    public void setRotationAngles(Mob mob, HashMap<String, ? extends IModelRenderer> modelMap,
                                  float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float netHeadYaw, float headPitch) {
        float lift = lift(mob, ageInTicks);
        // A lift of 0 leaves the pose as the model set it.
        if (lift <= 0) {
            return;
        }
        IModelRenderer armRight = modelMap.get(ARM_RIGHT);
        if (armRight == null) {
            return;
        }
        // The lift is added to the current angles, so the base pose stays underneath.
        armRight.setRotateAngleX(armRight.getRotateAngleX() - LIFT * lift);
        armRight.setRotateAngleZ(armRight.getRotateAngleZ() - SWEEP * lift);
    }

    @Override
    public void setGeckoRotationAngles(Mob mob, AnimatedGeoModel model, float limbSwing,
                                       float limbSwingAmount, float ageInTicks,
                                       float netHeadYaw, float headPitch) {
        float lift = lift(mob, ageInTicks);
        if (lift <= 0) {
            return;
        }
        AnimatedGeoBone armRight = model.rightArm();
        if (armRight == null) {
            return;
        }
        armRight.addRotationX(LIFT * lift);
        armRight.addRotationZ(-SWEEP * lift);
    }

    /**
     * How far the arm is lifted, in {@code [0, 1]}: 0 hangs, 1 is the top of
     * the windup where the strike begins.
     */
    private float lift(Mob mob, float ageInTicks) {
        if (!(mob instanceof EntityMaid maid)) {
            return 0;
        }
        int id = maid.m_19879_();
        if (!(maid.getTask() instanceof SingleBlockTask)) {
            // Leaving the task discards any stroke in progress, so it cannot resume on return.
            strokes.remove(id);
            return 0;
        }
        Stroke stroke = strokes.get(id);
        if (maid.f_20911_ && maid.f_20912_ == InteractionHand.MAIN_HAND) {
            // While the swing flag stays on, the same stroke keeps playing. Only a swing after the
            // flag went off replaces it, even mid-stroke.
            if (stroke == null || !stroke.swinging) {
                // A new swing starts a new stroke.
                stroke = new Stroke(ageInTicks);
                strokes.put(id, stroke);
            }
        } else if (stroke != null) {
            // The swing flag is off: let the current stroke play out.
            stroke.swinging = false;
        }
        if (stroke == null) {
            return 0;
        }
        float age = ageInTicks - stroke.start;
        // On the stroke's first frame the age is 0, so the arm has not moved yet.
        if (age <= 0) {
            return 0;
        }
        // Past 13 ticks the stroke is removed, so the map only holds live strokes.
        if (age >= STRIKE_TOTAL) {
            strokes.remove(id);
            return 0;
        }
        // Windup: smoothstep 3u^2 - 2u^3 up to 1. Strike: 1 - v^2, which
        // starts flat at the peak and falls ever faster.
        if (age < WINDUP_TICKS) {
            float u = age / WINDUP_TICKS;
            // Example: age 3.5 gives u 0.5 and lift 0.5. Age 7 reaches 1.
            return u * u * (3 - 2 * u);
        }
        float u = (age - WINDUP_TICKS) / STRIKE_TICKS;
        // At age 7, u is 0 and the lift is 1, which meets the windup's end. Age 10 gives u 0.5 and
        // lift 0.75.
        return 1 - u * u;
    }

    /** One swing: created on the first swing frame, dropped after
     *  {@link #STRIKE_TOTAL} ticks or when the maid leaves the task. */
    private static final class Stroke {
        private final float start;
        /**
         * Starts true because a stroke is only created on a swing frame.
         */
        private boolean swinging = true;

        private Stroke(float start) {
            this.start = start;
        }
    }
}
