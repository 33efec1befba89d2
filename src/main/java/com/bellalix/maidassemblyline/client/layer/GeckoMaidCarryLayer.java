package com.bellalix.maidassemblyline.client.layer;

import com.bellalix.maidassemblyline.task.CarryData;
import com.bellalix.maidassemblyline.util.MaidCarry;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.processor.ILocationBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.GeoLayerRenderer;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.IGeoEntityRenderer;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.ILocationModel;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.util.RenderUtils;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;

/** Draws carried boxes on GeckoLib maids; hands and head are found through the
 *  {@link ILocationModel}'s locator bones. */
public class GeckoMaidCarryLayer<T extends Mob, R extends IGeoEntityRenderer<T>>
        extends GeoLayerRenderer<T, R> {
    /** Offset from the hand locator to the grip. */
    private static final float HAND_Y = 0.3625F;
    /**
     * Together with HAND_Y, applied in the locator's frame after prepMatrixForLocator has moved
     * the pose there.
     */
    private static final float HAND_Z = -0.5084F;

    /** Lift above the head locator, so the boxes sit on top of the head. */
    private static final float HEAD_TOP = 0.83F;

    public GeckoMaidCarryLayer(R renderer) {
        super(renderer);
    }

    public GeoLayerRenderer<T, R> copy(R renderer) {
        return new GeckoMaidCarryLayer<>(renderer);
    }

    @Override
    public void render(PoseStack poseStack, MultiBufferSource buffer, int packedLight, T entity,
                       float limbSwing, float limbSwingAmount, float partialTicks,
                       float ageInTicks, float netHeadYaw, float headPitch) {
        if (!(entity instanceof EntityMaid maid) || !MaidCarry.carrying(maid)) {
            return; // the common case: a maid carrying nothing draws nothing
        }

        // Without a location model there are no locator bones to place the boxes at, so nothing is
        // drawn.
        ILocationModel model = getLocationModel(entity);
        if (model == null) {
            return;
        }

        CarryData carried = MaidCarry.read(maid);
        ItemStack box = MaidCarry.box();
        // Hands and head both start from the same pose; each draw pushes and pops, so the first
        // does not shift the second.
        drawInArms(poseStack, buffer, packedLight, maid, model, carried.hands(), box);
        drawOnHead(poseStack, buffer, packedLight, maid, model, carried.head(), box);
    }

    /** The hands' plane is the average of the grip points: both arms share the package. */
    private void drawInArms(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                            EntityMaid maid, ILocationModel model, int count, ItemStack box) {
        if (count <= 0) {
            return;
        }
        // toHands overwrites the top matrix; this push and the pop below keep that change from
        // reaching the head draw.
        poseStack.m_85836_();
        // false: the plane is not turned over for these models.
        boolean placed = CarryBoxes.toHands(poseStack, false,
                () -> inHand(poseStack, model, true),
                () -> inHand(poseStack, model, false));
        if (placed) {
            CarryBoxes.stack(poseStack, buffer, packedLight, maid, box, count);
        }
        poseStack.m_85849_();
    }

    /**
     * One hand in place: moves the pose to the hand locator, then on to the grip.
     *
     * <p>{@code false} where the model has no locator bones for the hand or
     * {@code prepMatrixForLocator} reports it could not place them.
     */
    private static boolean inHand(PoseStack poseStack, ILocationModel model, boolean right) {
        List<? extends ILocationBone> bones = right ? model.rightHandBones() : model.leftHandBones();
        // A true result from prepMatrixForLocator means nothing is drawn for this hand, the same
        // sense as in drawOnHead. toHands then draws no hand boxes.
        if (bones.isEmpty() || RenderUtils.prepMatrixForLocator(poseStack, bones)) {
            return false;
        }
        // Moves from the locator onto the grip in the locator's own frame.
        poseStack.m_252880_(0, HAND_Y, HAND_Z);
        return true;
    }

    private void drawOnHead(PoseStack poseStack, MultiBufferSource buffer, int packedLight,
                            EntityMaid maid, ILocationModel model, int count, ItemStack box) {
        if (count <= 0) {
            return;
        }
        List<? extends ILocationBone> bones = model.headBones();
        // Checked before the push, so a model without head bones leaves the pose untouched.
        if (bones.isEmpty()) {
            return;
        }

        poseStack.m_85836_();
        // Only a false result places the head stack, matching inHand.
        if (!RenderUtils.prepMatrixForLocator(poseStack, bones)) {
            CarryBoxes.toHead(poseStack, false, HEAD_TOP);
            CarryBoxes.stack(poseStack, buffer, packedLight, maid, box, count);
        }
        poseStack.m_85849_();
    }
}
