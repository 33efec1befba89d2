// Stand-in for TLM 1.20.1 client.animation.HardcodedAnimationManger: the registered hardcoded maid animations.
package com.github.tartaricacid.touhoulittlemaid.client.animation;

import com.github.tartaricacid.touhoulittlemaid.api.animation.ICustomAnimation;
import com.github.tartaricacid.touhoulittlemaid.api.animation.IModelRenderer;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import net.minecraft.world.entity.Mob;

public class HardcodedAnimationManger {
    private static final HardcodedAnimationManger INSTANCE = new HardcodedAnimationManger();
    private final List<ICustomAnimation<Mob>> maidAnimations = new ArrayList<>();

    /** Host: the manager TLM hands to ILittleMaid.addHardcodeAnimation. */
    public static HardcodedAnimationManger get() {
        return INSTANCE;
    }

    public void addMaidAnimation(ICustomAnimation<Mob> animation) {
        maidAnimations.add(animation);
    }

    public List<ICustomAnimation<Mob>> getMaidAnimations() {
        return Collections.unmodifiableList(maidAnimations);
    }

    /** Host: runs every registered animation on a bedrock model's bones, in registration order. */
    public void playMaidAnimation(Mob entity, HashMap<String, ? extends IModelRenderer> models, float limbSwing,
                                  float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        for (ICustomAnimation<Mob> animation : maidAnimations) {
            animation.setRotationAngles(entity, models, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        }
    }

    /** Host: runs every registered animation on a Gecko model, in registration order. */
    public void playGeckoMaidAnimation(Mob entity, AnimatedGeoModel model, float limbSwing, float limbSwingAmount,
                                       float ageInTicks, float netHeadYaw, float headPitch) {
        for (ICustomAnimation<Mob> animation : maidAnimations) {
            animation.setGeckoRotationAngles(entity, model, limbSwing, limbSwingAmount, ageInTicks, netHeadYaw, headPitch);
        }
    }
}
