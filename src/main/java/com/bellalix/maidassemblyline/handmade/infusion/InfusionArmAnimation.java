package com.bellalix.maidassemblyline.handmade.infusion;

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
 * Bends the maid's right arm while she swings her main hand on the infusion task.
 *
 * <p>Two shapes: sitting, each swing is a short <b>stroke</b> that rises and falls over six ticks;
 * standing, it is a <b>draw</b> that ramps in, holds, and ramps out over ten ticks.
 */
public class InfusionArmAnimation implements ICustomAnimation<Mob> {
    private static final String ARM_RIGHT = "armRight";

    /** How far a stroke raises the arm. */
    private static final float RAISE = 0.55F;
    /** How far a stroke sweeps the arm sideways. */
    private static final float SWEEP = 0.12F;

    /** Ticks to raise, strike, and relax. */
    private static final float STROKE_TICKS = 6f;
    /** Ticks a draw takes to ramp in and out. */
    private static final float EDGE = 2f;

    /**
     * Keyed by entity id. An entry is removed when its stroke runs out or the maid leaves the
     * infusion task.
     */
    private final Map<Integer, Stroke> strokes = new HashMap<>();

    @Override
    public void setRotationAngles(Mob mob, HashMap<String, ? extends IModelRenderer> parts, float limbSwing,
            float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(mob instanceof EntityMaid maid)) {
            return;
        }
        Stroke stroke = stroke(maid, ageInTicks);
        if (stroke == null) {
            return;
        }
        float curl = stroke.reach(ageInTicks);
        // No bend at the very start and end of a stroke.
        if (curl <= 0f) {
            return;
        }

        IModelRenderer arm = parts.get(ARM_RIGHT);
        // Models without an armRight part are left as posed.
        if (arm == null) {
            return;
        }
        // Adds to the pose already set rather than replacing it.
        arm.setRotateAngleX(arm.getRotateAngleX() - stroke.raise * curl);
        arm.setRotateAngleZ(arm.getRotateAngleZ() - stroke.sweep * curl);
    }

    /** The same bend for GeckoLib models, applied to the right arm bone. */
    @Override
    public void setGeckoRotationAngles(Mob mob, AnimatedGeoModel model, float limbSwing, float limbSwingAmount,
            float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(mob instanceof EntityMaid maid)) {
            return;
        }
        Stroke stroke = stroke(maid, ageInTicks);
        if (stroke == null) {
            return;
        }
        float curl = stroke.reach(ageInTicks);
        if (curl <= 0f) {
            return;
        }

        AnimatedGeoBone arm = model.rightArm();
        if (arm == null) {
            return;
        }
        // The X sign is the opposite of the other path; Z is negative in both.
        arm.addRotationX(stroke.raise * curl);
        arm.addRotationZ(-stroke.sweep * curl);
    }

    /** Starts a stroke on the swing's rising edge and ages it out once its length has passed. */
    private Stroke stroke(EntityMaid maid, float ageInTicks) {
        int id = maid.m_19879_();
        // Leaving the infusion task drops her stroke at once.
        if (!(maid.getTask() instanceof InfusionTask)) {
            strokes.remove(id);
            return null;
        }

        Stroke stroke = strokes.get(id);
        if (maid.f_20911_ && maid.f_20912_ == InteractionHand.MAIN_HAND) {
            // Only the rising edge starts a new stroke; standing makes it a draw.
            if (stroke == null || !stroke.swinging) {
                // The shape is fixed when the stroke starts. Sitting down or standing up
                // mid-stroke does not change it.
                stroke = new Stroke(ageInTicks, !maid.isMaidInSittingPose());
                strokes.put(id, stroke);
            }
        } else if (stroke != null) {
            // The swing ended; the next swing starts a new stroke.
            stroke.swinging = false;
        }
        if (stroke == null) {
            return null;
        }
        // Once its length has passed the stroke is removed. If the swing is still held, the next
        // frame starts a fresh one.
        if (stroke.over(ageInTicks)) {
            strokes.remove(id);
            return null;
        }
        return stroke;
    }

    /** One held stroke: where it began, and the shape it took there. */
    private static final class Stroke {
        private final float start;
        private final boolean drawing;
        private final float length;
        private final float raise;
        private final float sweep;
        /**
         * Set false when the swing ends, so the next swing counts as a new rising edge.
         */
        private boolean swinging = true;

        private Stroke(float start, boolean drawing) {
            this.start = start;
            this.drawing = drawing;
            // Sitting gives a 6-tick stroke (raise 0.55, sweep 0.12). Standing gives a 10-tick
            // draw (raise 0.30, sweep 0.26).
            this.length = drawing ? DRAW_TICKS : STROKE_TICKS;
            this.raise = drawing ? DRAW_RAISE : RAISE;
            this.sweep = drawing ? DRAW_SWEEP : SWEEP;
        }

        /** How far to bend the arm this tick, 0..1. */
        private float reach(float ageInTicks) {
            float age = ageInTicks - start;
            // No bend at or before the start tick.
            if (age <= 0f) {
                return 0f;
            }
            return drawing ? hold(age) : arc(age);
        }

        /** Whether the stroke has run its length. */
        private boolean over(float ageInTicks) {
            return ageInTicks - start >= length;
        }
    }

    /** The stroke itself: a parabola that rises to 1 and falls back to 0 over {@code STROKE_TICKS}. */
    private static float arc(float age) {
        float phase = age / STROKE_TICKS; // 0..1
        // At age 1.5 the phase is 0.25, giving 1 - 0.25 = 0.75. It peaks at 1 at age 3 and is 0 at
        // ages 0 and 6.
        float sine = 1f - (2f * phase - 1f) * (2f * phase - 1f);
        return sine;
    }

    // ---- the draw ----
    /** A draw raises less than a stroke and sweeps further. */
    private static final float DRAW_RAISE = 0.30f;
    private static final float DRAW_SWEEP = 0.26f;

    /** Length of a draw. */
    private static final float DRAW_TICKS = 10f;

    /** The hold: ramps up over {@code EDGE} ticks, holds, and ramps down before {@code DRAW_TICKS}. */
    private static float hold(float age) {
        // Age 1 gives 0.5, ages 2 to 8 give 1, age 9 gives 0.5 and age 10 gives 0.
        return Mth.m_14036_(Math.min(age / EDGE, (DRAW_TICKS - age) / EDGE), 0f, 1f);
    }
}
