// Stand-in for TLM's geckolib3 fork geo.IGeoEntityRenderer: a renderer drawing an entity with a Gecko model.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public interface IGeoEntityRenderer<T extends Entity> {
    /** Host: the Gecko model this renderer draws the entity with. */
    @Nullable
    AnimatedGeoModel getGeoModel(T entity);
}
