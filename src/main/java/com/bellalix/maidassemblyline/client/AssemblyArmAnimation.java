package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.task.AssemblyTask;
import com.github.tartaricacid.touhoulittlemaid.api.animation.ICustomAnimation;
import com.github.tartaricacid.touhoulittlemaid.api.animation.IModelRenderer;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import java.util.HashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;

/**
 * Adjusts what TLM's hardcoded melee-swing animation produces while a maid is
 * swinging her main hand on an assembly task.
 *
 * <p>The swing is left to run, and only part of its pitch is subtracted back out,
 * together with a small sideways sweep.
 */
public class AssemblyArmAnimation implements ICustomAnimation<Mob> {
    private static final String ARM_RIGHT = "armRight";

    /** How much of the swing's drop to cancel. */
    private static final float LIFT = 0.75F;
    /** Sideways sweep toward the body, in radians. */
    private static final float SWEEP = 0.22F;

    @Override
    public void setRotationAngles(Mob entity, HashMap<String, ? extends IModelRenderer> models,
                                  float limbSwing, float limbSwingAmount, float ageInTicks,
                                  float netHeadYaw, float headPitch) {
        // Only an EntityMaid passing both of these field checks is adjusted; any other entity or
        // hand keeps the pose it already has.
        if (!(entity instanceof EntityMaid maid) || !maid.f_20911_
                || maid.f_20912_ != InteractionHand.MAIN_HAND) {
            return;
        }

        // Swings on any other task keep their full stock motion.
        if (!(maid.getTask() instanceof AssemblyTask)) {
            return;
        }

        float swing = entity.m_21324_(Minecraft.m_91087_().getPartialTick());
        // A swing of zero or less has nothing to cancel, so the arm is left as it is.
        if (swing <= 0.0F) {
            return;
        }

        IModelRenderer arm = models.get(ARM_RIGHT);
        if (arm == null) {
            return;
        }

        // The arm's rotations are already set at this point, so they are adjusted in place.
        float drive = Mth.m_14031_(swing * (float) Math.PI);
        arm.setRotateAngleX(arm.getRotateAngleX() - LIFT * drive);
        arm.setRotateAngleZ(arm.getRotateAngleZ() - SWEEP * drive);
    }
}
