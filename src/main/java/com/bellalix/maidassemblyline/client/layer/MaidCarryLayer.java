package com.bellalix.maidassemblyline.client.layer;

import com.bellalix.maidassemblyline.task.CarryData;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.github.tartaricacid.touhoulittlemaid.client.model.bedrock.BedrockModel;
import com.github.tartaricacid.touhoulittlemaid.client.renderer.entity.EntityMaidRenderer;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/**
 * Draws the boxes the assembly maid is carrying on bedrock maid models: held between both hands and
 * stacked on top of her head.
 */
public class MaidCarryLayer extends RenderLayer<Mob, BedrockModel<Mob>> {
    /** Offset from {@code translateToHand}'s point to the grip. */
    private static final float HAND_Y = -0.05F;
    /**
     * Together with HAND_Y, applied after the two turns in inHand, so the axes are those of the
     * turned arm frame.
     */
    private static final float HAND_Z = -0.7667F;

    /** Lift above the head part's origin, so the boxes sit on top of the head. */
    private static final float HEAD_TOP = 0.33F;

    public MaidCarryLayer(EntityMaidRenderer renderer) {
        super(renderer);
    }

    @Override
    public void m_6494_(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                        Mob mob, float limbSwing, float limbSwingAmount, float partialTicks,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(mob instanceof EntityMaid maid) || !MaidCarry.carrying(maid)) {
            return; // the common case: a maid carrying nothing draws nothing
        }

        CarryData carried = MaidCarry.read(maid);
        ItemStack box = MaidCarry.box();
        BedrockModel<Mob> model = m_117386_();
        drawInArms(poseStack, buffer, packedLight, maid, model, carried.hands(), box);
        drawOnHead(poseStack, buffer, packedLight, maid, model, carried.head(), box);
    }

    /** The hands' plane is the average of the grip points: both arms share the package. */
    private void drawInArms(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                            EntityMaid maid, BedrockModel<Mob> model, int count, ItemStack box) {
        if (count <= 0) {
            return;
        }
        // toHands overwrites the top matrix; this push and the pop below keep that from reaching
        // the head draw.
        poseStack.m_85836_();
        // true: CarryBoxes turns the plane over so the boxes stand upright on these models.
        boolean placed = CarryBoxes.toHands(poseStack, true,
                () -> inHand(poseStack, model, HumanoidArm.RIGHT),
                () -> inHand(poseStack, model, HumanoidArm.LEFT));
        if (placed) {
            CarryBoxes.stack(poseStack, buffer, packedLight, maid, box, count);
        }
        poseStack.m_85849_();
    }

    /**
     * One hand in place: {@code translateToHand}, then two turns and a translation in the arm's own
     * frame that move the pose onto the grip.
     *
     * @return false where the model has no such arm, so nothing is drawn for it
     */
    private static boolean inHand(PoseStack poseStack, BedrockModel<Mob> model, HumanoidArm arm) {
        // If either arm is missing, toHands gets false and draws nothing between the hands.
        if (arm == HumanoidArm.RIGHT ? !model.hasRightArm() : !model.hasLeftArm()) {
            return false;
        }
        model.translateToHand(arm, poseStack);
        // Order matters: the turns apply in the hand's frame after translateToHand, and the grip
        // offset only after both turns.
        poseStack.m_252781_(Axis.f_252529_.m_252977_(-90));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(180));
        poseStack.m_252880_(0, HAND_Y, HAND_Z);
        return true;
    }

    private void drawOnHead(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                            EntityMaid maid, BedrockModel<Mob> model, int count, ItemStack box) {
        // A model without a head draws no head stack, whatever the head count.
        if (count <= 0 || !model.hasHead()) {
            return;
        }
        poseStack.m_85836_();
        model.getHead().translateAndRotate(poseStack);
        // Lifted HEAD_TOP from the head part's origin; with yDown, toHead negates the lift so it
        // still points above the head.
        CarryBoxes.toHead(poseStack, true, HEAD_TOP);
        CarryBoxes.stack(poseStack, buffer, packedLight, maid, box, count);
        poseStack.m_85849_();
    }
}
