// Stand-in for TLM's geckolib3 fork geo.animated.ILocationModel: the locator bone chains of a Gecko maid model.
package com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated;

import com.github.tartaricacid.touhoulittlemaid.geckolib3.core.processor.ILocationBone;
import java.util.List;

public interface ILocationModel {
    List<? extends ILocationBone> leftHandBones();

    List<? extends ILocationBone> rightHandBones();

    List<? extends ILocationBone> headBones();
}
