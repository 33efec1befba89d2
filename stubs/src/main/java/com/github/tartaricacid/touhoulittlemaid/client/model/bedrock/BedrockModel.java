// Stand-in for TLM 1.20.1 client.model.bedrock.BedrockModel: a bedrock maid model (named parts, arms, head, hand points).
package com.github.tartaricacid.touhoulittlemaid.client.model.bedrock;

import com.github.tartaricacid.touhoulittlemaid.client.animation.HardcodedAnimationManger;
import com.mojang.blaze3d.vertex.PoseStack;
import java.util.HashMap;
import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import org.jetbrains.annotations.Nullable;

public class BedrockModel<T extends LivingEntity> extends EntityModel<T> {
    public static final String HEAD = "head";
    public static final String ARM_LEFT = "armLeft";
    public static final String ARM_RIGHT = "armRight";
    protected final HashMap<String, BedrockPart> modelMap = new HashMap<>();

    /** Host: the standard maid layout (body, head, two arms, two legs), pivots in model pixels. */
    public BedrockModel() {
        BedrockPart body = addPart("body", null, 0, 0, 0);
        addPart(HEAD, body, 0, 0, 0);
        addPart(ARM_LEFT, body, 5, 2, 0);
        addPart(ARM_RIGHT, body, -5, 2, 0);
        addPart("legLeft", body, 2, 12, 0);
        addPart("legRight", body, -2, 12, 0);
    }

    /** Host: adds a part under a parent (null for a root part). */
    public BedrockPart addPart(String name, @Nullable BedrockPart parent, float x, float y, float z) {
        BedrockPart part = new BedrockPart(parent, x, y, z, 0, 0);
        modelMap.put(name, part);
        return part;
    }

    public HashMap<String, BedrockPart> getModelMap() {
        return modelMap;
    }

    public boolean hasLeftArm() {
        return modelMap.containsKey(ARM_LEFT);
    }

    public boolean hasRightArm() {
        return modelMap.containsKey(ARM_RIGHT);
    }

    public boolean hasHead() {
        return modelMap.containsKey(HEAD);
    }

    public BedrockPart getHead() {
        return modelMap.get(HEAD);
    }

    public void translateToHand(HumanoidArm arm, PoseStack poseStack) {
        BedrockPart part = modelMap.get(arm == HumanoidArm.LEFT ? ARM_LEFT : ARM_RIGHT);
        if (part != null) {
            part.translateAndRotate(poseStack);
        }
    }

    /** Host (Mojang name): poses the parts for a frame: rest pose, then every registered hardcoded animation. */
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        modelMap.values().forEach(BedrockPart::resetPose);
        if (entity instanceof Mob mob) {
            HardcodedAnimationManger.get().playMaidAnimation(mob, modelMap, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        }
    }
}
