package com.bellalix.maidassemblyline.handmade.press;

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
 * Raises the maid's right arm in a hammer stroke while she is on the press hammer
 * task. The stroke is added on top of the model's own rotations, for both the
 * classic and the Gecko models.
 */
public class PressHammerArmAnimation implements ICustomAnimation<Mob> {

    /**
     * Bone name looked up in the classic model map.
     */
    private static final String ARM_RIGHT = "armRight";

    /** Peak rotation of the arm about X at the top of the stroke, in radians. */
    private static final float LIFT = 1.05F;

    /** Peak rotation of the arm about Z at the top of the stroke, in radians. */
    private static final float SWEEP = 0.18F;

    /** A stroke in progress: when it began, and whether the swing that began it is still on. */
    private static final class Stroke {
        /**
         * Start time in ageInTicks, which may fall between whole ticks.
         */
        private final float start;
        /** Whether the swing that started this stroke is still going. */
        private boolean swinging = true;

        private Stroke(float start) {
            this.start = start;
        }
    }

    /** The stroke of each maid, keyed by entity id. */
    private final Map<Integer, Stroke> strokes = new HashMap<>();

    @Override
    public void setRotationAngles(Mob mob, HashMap<String, ? extends IModelRenderer> models,
                                   float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        float lift = lift(mob, ageInTicks);

        // No stroke: the model's own pose is left untouched.
        if (lift <= 0.0F) {
            return;
        }

        IModelRenderer arm = models.get(ARM_RIGHT);

        // A model without this bone is left alone.
        if (arm == null) {
            return;
        }

        /* Added to the rotation the model's own animation already set. */
        arm.setRotateAngleX(arm.getRotateAngleX() - LIFT * lift);
        // At the top of the stroke (lift 1) the arm turns 1.05 about X and 0.18 about Z.
        arm.setRotateAngleZ(arm.getRotateAngleZ() - SWEEP * lift);
    }

    @Override
    public void setGeckoRotationAngles(Mob mob, AnimatedGeoModel model, float limbSwing, float limbSwingAmount,
                                        float ageInTicks, float netHeadYaw, float headPitch) {
        float lift = lift(mob, ageInTicks);

        if (lift <= 0.0F) {
            return;
        }

        AnimatedGeoBone arm = model.rightArm();

        if (arm == null) {
            return;
        }

        /* addRotationX, rather than setRotationX, for the same reason as setRotateAngleX. */
        arm.addRotationX(LIFT * lift);
        // Same amounts as the classic path; here X is added positive, Z negative.
        arm.addRotationZ(-SWEEP * lift);
    }

    /** The lift of the stroke at this moment, 0 where there is none. */
    private float lift(Mob mob, float ageInTicks) {
        // Mobs other than maids never get the stroke.
        if (!(mob instanceof EntityMaid maid)) {
            return 0.0F;
        }

        int id = maid.m_19879_();

        /* Only on the press hammer task; otherwise forget any stroke. */
        if (!(maid.getTask() instanceof PressHammerTask)) {
            strokes.remove(id);
            return 0.0F;
        }

        Stroke stroke = strokes.get(id);

        /* A main-hand swing starts a new stroke unless the swing that began the current one is still on. */
        if (maid.f_20911_ && maid.f_20912_ == InteractionHand.MAIN_HAND) {
            // A swing held across frames starts only one stroke; a new swing during a finished
            // swing restarts it from zero.
            if (stroke == null || !stroke.swinging) {
                stroke = new Stroke(ageInTicks);
                strokes.put(id, stroke);
            }
        } else if (stroke != null) {
            /* The swing has ended; the stroke plays on, and the next swing may start a new one. */
            stroke.swinging = false;
        }

        if (stroke == null) {
            return 0.0F;
        }

        // Zero on the stroke's first frame and if the age reads earlier than the start.
        float age = ageInTicks - stroke.start;

        if (age <= 0.0F) {
            return 0.0F;
        }

        // 36 ticks is the whole stroke, 32 up and 4 down; the entry is dropped then.
        if (age >= 36.0F) {
            strokes.remove(id);

            return 0.0F;
        }

        return shape(age);
    }

    /**
     * How far the stroke stands at the given age: a smooth rise over 32 ticks,
     * then a quick drop over the last 4.
     */
    private static float shape(float age) {
        if (age < 32.0F) {
            float t = age / 32.0F;

            // Smoothstep: age 16 gives t 0.5 and lift 0.5; age 32 gives 1.
            return t * t * (3.0F - 2.0F * t);
        }

        // Starts at 1 where the rise ends, so there is no jump: age 34 gives 0.75, age 36 gives 0.
        float t = (age - 32.0F) / 4.0F;

        return 1.0F - t * t;
    }
}
