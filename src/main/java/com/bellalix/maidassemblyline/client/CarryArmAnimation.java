package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.util.MaidCarry;
import com.github.tartaricacid.touhoulittlemaid.api.animation.ICustomAnimation;
import com.github.tartaricacid.touhoulittlemaid.api.animation.IModelRenderer;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.snapshot.BoneSnapshot;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;

import java.util.HashMap;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;

import org.jetbrains.annotations.Nullable;

/**
 * Poses the maid's arms while she carries something: both arms are raised and
 * tucked in toward her body, with a small bob following the walk cycle.
 *
 * <p>It acts only on a maid that is carrying and leaves every other pose untouched.
 */
public class CarryArmAnimation implements ICustomAnimation<Mob> {
    private static final String ARM_LEFT = "armLeft";
    private static final String ARM_RIGHT = "armRight";

    /** X rotation added to the resting pose so the arms hold a package in front. */
    private static final float RAISE = -0.95F;
    /** Z rotation tucking the arms in toward her body. */
    private static final float TUCK = 0.1F;
    /** Walk bob, kept small so she still reads as walking. */
    private static final float BOB = 0.06F;
    private static final float STRIDE = 0.6662F;

    @Override
    public void setRotationAngles(Mob entity, HashMap<String, ? extends IModelRenderer> models,
                                  float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float netHeadYaw, float headPitch) {
        // A maid that is not carrying keeps whatever pose other animations gave her.
        if (!(entity instanceof EntityMaid maid) || !MaidCarry.carrying(maid)) {
            return;
        }

        float bob = bob(limbSwing, limbSwingAmount);
        // A missing arm part comes back as null and is skipped in hold().
        hold(models.get(ARM_LEFT), 1, bob);
        hold(models.get(ARM_RIGHT), -1, bob);
    }

    @Override
    public void setGeckoRotationAngles(Mob entity, AnimatedGeoModel model,
                                       float limbSwing, float limbSwingAmount, float ageInTicks,
                                       float netHeadYaw, float headPitch) {
        if (!(entity instanceof EntityMaid maid) || !MaidCarry.carrying(maid)) {
            return;
        }

        float bob = bob(limbSwing, limbSwingAmount);
        // Gecko models may also lack an arm bone; hold() skips null.
        hold(model.leftArm(), 1, bob);
        hold(model.rightArm(), -1, bob);
    }

    /**
     * Sets the arm's angles relative to its initial pose rather than accumulating them.
     *
     * @param side {@code +1} for the left arm, {@code -1} for the right, so the two
     *             tuck symmetrically.
     */
    private static void hold(@Nullable IModelRenderer arm, float side, float bob) {
        if (arm == null) {
            return;
        }
        // Built from the initial angles, so repeated frames do not stack. Example: init X 0, bob
        // 0.03 gives X = -0.92.
        arm.setRotateAngleX(arm.getInitRotateAngleX() + RAISE + bob);
        arm.setRotateAngleZ(arm.getInitRotateAngleZ() + side * TUCK);
    }

    private static void hold(@Nullable AnimatedGeoBone arm, float side, float bob) {
        if (arm == null) {
            return;
        }
        // Gecko bones rotate the other way around X, hence the subtraction.
        BoneSnapshot rest = arm.getInitialSnapshot();
        // Example: rest X 0, bob 0.03 gives X = 0.92, mirroring the legacy -0.92.
        arm.setRotationX(rest.rotationValueX - RAISE - bob);
        arm.setRotationZ(rest.rotationValueZ + side * TUCK);
    }

    /** Small bob following the walk cycle, scaled by how fast she walks. */
    private static float bob(float limbSwing, float limbSwingAmount) {
        // limbSwingAmount 0 gives no bob, so a standing maid holds the package still. BOB caps the
        // scale factor at 0.06 × limbSwingAmount.
        return Mth.m_14089_(limbSwing * STRIDE) * BOB * limbSwingAmount;
    }
}
