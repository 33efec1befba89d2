package com.bellalix.maidassemblyline.client.layer;

import com.bellalix.maidassemblyline.Config;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.function.BooleanSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws the assembly maid's carried boxes at a plane the layer has already positioned: between the
 * hands, or on top of the head. Shared by the bedrock and the GeckoLib layers.
 */
public final class CarryBoxes {
    private CarryBoxes() {
    }

    /** The hands' plane: the body's orientation, moved to the midpoint between both hands. */
    public static boolean toHands(PoseStack poseStack, boolean yDown,
                                  BooleanSupplier right, BooleanSupplier left) {
        // Captured before anything moves, to keep the body's orientation.
        Matrix4f body = new Matrix4f(poseStack.m_85850_().m_252922_());
        // Each anchor call pushes and pops, so the second hand starts from the same pose as the
        // first.
        Vector3f rightAt = anchor(poseStack, right);
        Vector3f leftAt = anchor(poseStack, left);

        // Both hands are required: with either missing, no boxes are drawn between the hands at
        // all.
        if (rightAt == null || leftAt == null) {
            return false;
        }
        // Keeps the body's rotation and scale and replaces only the translation with the midpoint.
        // Hands at (0.4, 1, 0) and (-0.4, 1, 0) give (0, 1, 0). add modifies rightAt in place.
        poseStack.m_85850_().m_252922_().set(body.setTranslation(rightAt.add(leftAt).mul(0.5f)));
        standUp(poseStack, yDown);
        return true;
    }

    /** The head's plane, lifted clear of the skull. */
    public static void toHead(PoseStack poseStack, boolean yDown, float top) {
        // Positive puts the package above the head whether the part's Y axis points up or down.
        poseStack.m_252880_(0, yDown ? -top : top, 0);
        // Applied before standUp, so the lift and forward offsets are in the part's own frame,
        // before it is turned over.
        poseStack.m_252880_(0, 0, yDown ? -HEAD_FORWARD : HEAD_FORWARD);
        standUp(poseStack, yDown);
    }

    // A Y-down model part is turned over so the boxes stand upright.
    private static void standUp(PoseStack poseStack, boolean yDown) {
        if (yDown) {
            poseStack.m_252781_(Axis.f_252529_.m_252977_(180));
        }
    }

    /**
     * Stacks the maid's boxes from the plane the layer has set up. Each box after the first turns a
     * little further; the turns are seeded by the maid's id, so they stay the same from frame to frame.
     */
    public static void stack(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                             EntityMaid maid, ItemStack box, int count) {
        // The seed is the same every frame, and a number is drawn only for boxes after the first.
        // Box k's turn therefore depends only on the maid and k, and adding a box leaves the lower
        // ones where they were.
        RandomSource random = RandomSource.m_216335_(maid.m_19879_());
        float limit = Config.PACKAGE_TURN_DEGREES.get().floatValue();
        float turn = 0.0F;

        for (int index = 0; index < count; index++) {
            if (index > 0) {
                // Each step adds between -limit and +limit degrees, and the turns add up. With a
                // limit of 10, the third box can sit up to 20 degrees from the first.
                turn += (random.m_188501_() * 2.0F - 1.0F) * limit;
            }

            // Pushing and popping per box keeps the scale and turn from compounding; the running
            // turn is kept in turn instead. Box index 2 sits 1.0 above the plane.
            poseStack.m_85836_();
            poseStack.m_252880_(0, index * 0.5F, 0);
            poseStack.m_252781_(Axis.f_252436_.m_252977_(turn));
            // Enlarge the item to four thirds of its fixed-display size.
            poseStack.m_85841_(1.3333334F, 1.3333334F, 1.3333334F);
            Minecraft.m_91087_().m_91291_().m_269491_(maid, box, ItemDisplayContext.FIXED,
                    false, poseStack, buffer, maid.m_9236_(), packedLight,
                    OverlayTexture.f_118083_, maid.m_19879_());
            poseStack.m_85849_();
        }
    }

    /**
     * One hand's translation with the pose around it restored, or {@code null} where {@code anchor}
     * reports there is no hand to place.
     */
    @Nullable
    private static Vector3f anchor(PoseStack poseStack, BooleanSupplier anchor) {
        poseStack.m_85836_();
        boolean drawable = anchor.getAsBoolean();
        Vector3f at = drawable ? poseStack.m_85850_().m_252922_().getTranslation(new Vector3f()) : null;
        poseStack.m_85849_();
        return at;
    }

    // Slightly ahead of the skull, so the crate does not sit flush with the head it rests on.
    private static final float HEAD_FORWARD = 0.25f;
}
