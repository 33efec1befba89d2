package com.bellalix.maidassemblyline;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.brain.AssemblyMoveTask;
import com.bellalix.maidassemblyline.task.AssemblyTask;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.schedule.Activity;

import org.junit.jupiter.api.Test;

/** TLM gives a maid her task's behaviours and ticks them. */
class MaidBrainTest {

    @Test
    void aMaidOnTheAssemblyTaskRunsItsBehaviours() {
        TestHost scene = TestHost.start();
        EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2), AssemblyTask.UID);
        assertTrue(maid.getBrainBehaviors(Activity.f_37980_).stream()
                .anyMatch(pair -> pair.getSecond() instanceof AssemblyMoveTask));
        scene.tick(5);
        // With no station bound, her move behaviour says so.
        assertTrue(TestHost.said(maid, "chat_bubble.maidassemblyline.inner.assembly.no_station"));
    }
}
