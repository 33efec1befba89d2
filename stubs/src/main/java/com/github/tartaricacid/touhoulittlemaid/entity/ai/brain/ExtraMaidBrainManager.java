// Stand-in for TLM 1.20.1 entity.ai.brain.ExtraMaidBrainManager: the extra brains added by extensions.
package com.github.tartaricacid.touhoulittlemaid.entity.ai.brain;

import com.github.tartaricacid.touhoulittlemaid.api.entity.ai.IExtraMaidBrain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ExtraMaidBrainManager {
    private static final List<IExtraMaidBrain> EXTRA_BRAINS = new ArrayList<>();

    public void addExtraMaidBrain(IExtraMaidBrain brain) {
        EXTRA_BRAINS.add(brain);
    }

    /** Host: every extra brain, in registration order. */
    public static List<IExtraMaidBrain> getExtraBrains() {
        return Collections.unmodifiableList(EXTRA_BRAINS);
    }
}
