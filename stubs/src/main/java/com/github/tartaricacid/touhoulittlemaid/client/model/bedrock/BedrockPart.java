// Stand-in for TLM 1.20.1 client.model.bedrock.BedrockPart: one bone of a bedrock model (pivot, rotation, rest pose).
package com.github.tartaricacid.touhoulittlemaid.client.model.bedrock;

import com.github.tartaricacid.touhoulittlemaid.api.animation.IModelRenderer;
import com.mojang.blaze3d.vertex.PoseStack;
import org.jetbrains.annotations.Nullable;
import org.joml.Quaternionf;

public class BedrockPart implements IModelRenderer {
    @Nullable
    private final BedrockPart parent;
    public float x;
    public float y;
    public float z;
    public float xRot;
    public float yRot;
    public float zRot;
    private final float initRotX;
    private final float initRotZ;
    public boolean visible = true;

    public BedrockPart(@Nullable BedrockPart parent, float x, float y, float z, float initRotX, float initRotZ) {
        this.parent = parent;
        this.x = x;
        this.y = y;
        this.z = z;
        this.initRotX = initRotX;
        this.initRotZ = initRotZ;
        resetPose();
    }

    /** Moves the pose into this part's frame: its parents' first, then its pivot and rotation. */
    public void translateAndRotate(PoseStack poseStack) {
        if (parent != null) {
            parent.translateAndRotate(poseStack);
        }
        poseStack.m_252880_(x / 16F, y / 16F, z / 16F);
        if (xRot != 0 || yRot != 0 || zRot != 0) {
            poseStack.m_252781_(new Quaternionf().rotationZYX(zRot, yRot, xRot));
        }
    }

    /** Host: back to the rest pose. */
    public void resetPose() {
        xRot = initRotX;
        yRot = 0;
        zRot = initRotZ;
    }

    @Override
    public float getRotateAngleX() {
        return xRot;
    }

    @Override
    public float getRotateAngleZ() {
        return zRot;
    }

    @Override
    public void setRotateAngleX(float angle) {
        xRot = angle;
    }

    @Override
    public void setRotateAngleZ(float angle) {
        zRot = angle;
    }

    @Override
    public float getInitRotateAngleX() {
        return initRotX;
    }

    @Override
    public float getInitRotateAngleZ() {
        return initRotZ;
    }
}
