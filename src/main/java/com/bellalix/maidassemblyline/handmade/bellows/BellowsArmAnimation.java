package com.bellalix.maidassemblyline.handmade.bellows;

import com.github.tartaricacid.touhoulittlemaid.api.animation.ICustomAnimation;
import com.github.tartaricacid.touhoulittlemaid.api.animation.IModelRenderer;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/**
 * The maid's hands squeezing the bellows, by rotating the model's two arm bones while she works the
 * bellows task.  Each main-hand swing starts a stroke: a quick close followed by a slow release.
 */
public class BellowsArmAnimation implements ICustomAnimation<Mob> {
    private static final String ARM_LEFT = "armLeft";
    private static final String ARM_RIGHT = "armRight";

    /** Peak x pitch (radians) the arms are lifted by during a stroke. */
    private static final float LIFT = 0.46F;

    /** Peak z pinch (radians): left pinches +z, right pinches -z, so both arms move toward each other. */
    private static final float CLOSE = 0.34F;

    /** The close's duration in ticks. */
    private static final float CLOSE_TICKS = 10F;

    /** The release's duration in ticks. */
    private static final float OPEN_TICKS = 50F;

    /** Live strokes by entity id; removed when spent or when the maid leaves the bellows task. */
    private final Map<Integer, Stroke> strokes = new HashMap<>();

    @Override
    public void setRotationAngles(Mob entity, HashMap<String, ? extends IModelRenderer> modelMap,
                                  float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float netHeadYaw, float headPitch) {
        float squeeze = squeeze(entity, ageInTicks);
        // At zero the pose is left exactly as earlier animations set it.
        if (squeeze <= 0F) return;
        var left = modelMap.get(ARM_LEFT);
        var right = modelMap.get(ARM_RIGHT);
        if (left != null) {
            // The offsets are added to the current angles, not assigned, so the stroke layers on
            // top of whatever pose is already there.
            left.setRotateAngleX(left.getRotateAngleX() - LIFT * squeeze);
            left.setRotateAngleZ(left.getRotateAngleZ() + CLOSE * squeeze);
        }
        if (right != null) {
            right.setRotateAngleX(right.getRotateAngleX() - LIFT * squeeze);
            right.setRotateAngleZ(right.getRotateAngleZ() - CLOSE * squeeze);
        }
    }

    @Override
    public void setGeckoRotationAngles(Mob entity, AnimatedGeoModel animatedGeoModel,
                                       float limbSwing, float limbSwingAmount, float ageInTicks,
                                       float netHeadYaw, float headPitch) {
        final float squeeze = squeeze(entity, ageInTicks);
        if (squeeze <= 0F) return;
        var left = animatedGeoModel.leftArm();
        var right = animatedGeoModel.rightArm();
        if (left != null) {
            // With the gecko model the offsets are likewise added to the bone's existing rotation.
            left.addRotationX(LIFT * squeeze);
            left.addRotationZ(CLOSE * squeeze);
        }
        if (right != null) {
            right.addRotationX(LIFT * squeeze);
            right.addRotationZ(-CLOSE * squeeze);
        }
    }

    /**
     * Squeeze strength 0..1: 0 open, 1 fully squeezed, back to 0 after the stroke's release.
     */
    private float squeeze(Mob entity, float ageInTicks) {
        if (!(entity instanceof EntityMaid maid)) return 0F;
        int id = maid.m_19879_();
        // Leaving the bellows task drops any stroke at once, so the arms snap back to open.
        if (!(maid.getTask() instanceof BellowsTask)) {
            strokes.remove(id);
            return 0F;
        }
        Stroke stroke = strokes.get(id);
        // Only the start of a swing opens a stroke. While the swing flag stays set across frames,
        // the same stroke keeps running instead of restarting every frame.
        if (maid.f_20911_ && maid.f_20912_ == InteractionHand.MAIN_HAND) {
            // a fresh main-hand swing opens a new stroke
            if (stroke == null || !stroke.swinging) {
                stroke = new Stroke(ageInTicks);
                strokes.put(id, stroke);
            }
        } else if (stroke != null) {
            // the swing ended; the stroke keeps running until its release is done
            stroke.swinging = false;
        }
        if (stroke == null) return 0F;
        float age = ageInTicks - stroke.start;
        // A stroke lasts 10 + 50 = 60 ticks. After that its entry is removed, and the next swing
        // starts a new one.
        if (age >= CLOSE_TICKS + OPEN_TICKS) {
            strokes.remove(id); // spent
            return 0F;
        }
        // If the current age is not past the start, for example on the frame the stroke opens, the
        // squeeze is zero.
        if (age <= 0F) return 0F;
        return shape(age);
    }

    /** 0 -> 1 over the close, then 1 -> 0 over the release, both eased. */
    private static float shape(float age) {
        // Age 5 gives u = 0.5, so the squeeze is 0.5. Age 10 gives 1 - smoothstep(0) = 1, so both
        // halves meet at the peak. Age 35 gives u = 0.5, so the squeeze is back to 0.5.
        if (age < CLOSE_TICKS) return smoothstep(age / CLOSE_TICKS);
        return 1F - smoothstep((age - CLOSE_TICKS) / OPEN_TICKS);
    }

    /** Hermite u^2(3-2u): slope zero at both ends. */
    private static float smoothstep(float u) {
        // Expects u in 0..1, where it maps 0 to 0, 0.5 to 0.5 and 1 to 1.
        return u * u * (3F - 2F * u);
    }

    /**
     * One stroke's clock: {@code start} is the model's age in ticks when the swing began.
     */
    private static final class Stroke {
        private final float start;
        private boolean swinging = true;

        private Stroke(float start) {
            this.start = start;
        }

    }

}
