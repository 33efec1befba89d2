// Stand-in for TLM 1.20.1 api.animation.ICustomAnimation: hardcoded pose hooks for bedrock and Gecko maid models.
package com.github.tartaricacid.touhoulittlemaid.api.animation;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;
import java.util.HashMap;
import net.minecraft.world.entity.LivingEntity;

public interface ICustomAnimation<T extends LivingEntity> {
    default void setRotationAngles(T entity, HashMap<String, ? extends IModelRenderer> modelMap, float limbSwing,
                                   float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
    }

    default void setGeckoRotationAngles(T entity, AnimatedGeoModel model, float limbSwing, float limbSwingAmount,
                                        float ageInTicks, float netHeadYaw, float headPitch) {
    }
}
