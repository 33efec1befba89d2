// Stand-in for TLM's geckolib3 fork util.RenderUtils: moves a pose stack along a bone chain to a locator.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.util;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.processor.ILocationBone;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoBone;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.List;
import org.joml.Quaternionf;

public final class RenderUtils {
    private RenderUtils() {
    }

    /**
     * Rotates the pose about each bone's pivot along the root-first chain, ending at the locator's pivot.
     * Returns true (and leaves the pose partly moved) when a bone of the chain is hidden: draw nothing.
     */
    public static boolean prepMatrixForLocator(PoseStack poseStack, List<? extends ILocationBone> bones) {
        AnimatedGeoBone last = null;
        for (ILocationBone location : bones) {
            if (!(location instanceof AnimatedGeoBone bone)) {
                continue;
            }
            if (bone.isHidden()) {
                return true;
            }
            poseStack.m_252880_(bone.getPivotX() / 16F, bone.getPivotY() / 16F, bone.getPivotZ() / 16F);
            if (bone.getRotationX() != 0 || bone.getRotationY() != 0 || bone.getRotationZ() != 0) {
                poseStack.m_252781_(new Quaternionf().rotationZYX(bone.getRotationZ(), bone.getRotationY(), bone.getRotationX()));
            }
            poseStack.m_252880_(-bone.getPivotX() / 16F, -bone.getPivotY() / 16F, -bone.getPivotZ() / 16F);
            last = bone;
        }
        if (last != null) {
            poseStack.m_252880_(last.getPivotX() / 16F, last.getPivotY() / 16F, last.getPivotZ() / 16F);
        }
        return false;
    }
}
