// Stand-in for TLM 1.20.1 api.entity.ai.IExtraMaidBrain: extra behaviours added to every maid's brain.
package com.github.tartaricacid.touhoulittlemaid.api.entity.ai;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.datafixers.util.Pair;
import java.util.Collections;
import java.util.List;
import net.minecraft.world.entity.ai.behavior.BehaviorControl;

public interface IExtraMaidBrain {
    default List<Pair<Integer, BehaviorControl<? super EntityMaid>>> getCoreBehaviors() {
        return Collections.emptyList();
    }

    default List<Pair<Integer, BehaviorControl<? super EntityMaid>>> getRideWorkBehaviors() {
        return Collections.emptyList();
    }

    default List<Pair<Integer, BehaviorControl<? super EntityMaid>>> getRideIdleBehaviors() {
        return Collections.emptyList();
    }

    default List<Pair<Integer, BehaviorControl<? super EntityMaid>>> getRideRestBehaviors() {
        return Collections.emptyList();
    }
}
