package com.bellalix.maidassemblyline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.bellalix.maidassemblyline.handmade.bellows.BellowsTask;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionTask;
import com.bellalix.maidassemblyline.handmade.mortar.MortarKind;
import com.bellalix.maidassemblyline.handmade.press.PressHammerTask;
import com.bellalix.maidassemblyline.handmade.saw.SawTask;
import com.bellalix.maidassemblyline.handmade.stirring.StirringTask;
import com.bellalix.maidassemblyline.task.AssemblyTask;
import com.bellalix.maidassemblyline.task.HaulTask;
import com.bellalix.maidassemblyline.task.SingleBlockTask;
import com.github.tartaricacid.touhoulittlemaid.TouhouLittleMaid;
import com.github.tartaricacid.touhoulittlemaid.client.model.bedrock.BedrockPart;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.geckolib3.geo.animated.AnimatedGeoModel;
import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.content.logistics.box.PackageStyles;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;

import org.junit.jupiter.api.Test;

/** TLM plays the hardcoded animations the client hook registered whenever it draws a maid. */
class ArmAnimationTest {

    private final TestHost scene = TestHost.start();

    /** TLM draws her with the bedrock and the Gecko renderer; returns the bedrock model's part. */
    private BedrockPart draw(EntityMaid maid, String part) {
        var buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        TouhouLittleMaid.getMaidRenderer().render(maid, 0, 0, new PoseStack(), buffers, 0xF000F0);
        TouhouLittleMaid.getGeckoMaidRenderer().render(maid, 0, 0, new PoseStack(), buffers, 0xF000F0);
        return TouhouLittleMaid.getMaidRenderer().getModel().getModelMap().get(part);
    }

    private AnimatedGeoModel gecko(EntityMaid maid) {
        return TouhouLittleMaid.getGeckoMaidRenderer().getGeoModel(maid);
    }

    /** Swings, is drawn, and is drawn again three ticks into the swing; returns her bedrock right arm. */
    private BedrockPart swingAndDraw(EntityMaid maid) {
        maid.m_6674_(InteractionHand.MAIN_HAND);
        draw(maid, "armRight");
        scene.tick(3);
        return draw(maid, "armRight");
    }

    @Test
    void herTasksAnimationMovesHerArmWhileSheSwings() {
        for (ResourceLocation task : List.of(AssemblyTask.UID, SingleBlockTask.UID, PressHammerTask.UID,
                MortarKind.MORTAR.uid(), StirringTask.UID, BellowsTask.UID, InfusionTask.UID, SawTask.UID)) {
            EntityMaid maid = scene.spawnMaid(new BlockPos(2, 0, 2), task);
            assertTrue(swingAndDraw(maid).xRot < -0.01F, task.toString());
            // The assembly swing only tempers TLM's own bedrock swing; the others also pose Gecko arms.
            assertTrue(task == AssemblyTask.UID || gecko(maid).rightArm().getRotationX() > 0.01F, task.toString());
        }
    }

    @Test
    void herArmsRestOffTheTasksThatMoveThem() {
        // A swing on TLM's idle task: none of the nine animations is hers.
        EntityMaid idle = scene.spawnMaid(new BlockPos(4, 0, 4));
        assertEquals(0F, swingAndDraw(idle).xRot);
        assertEquals(0F, gecko(idle).rightArm().getRotationX());
        // A hauling maid who sits down with her package stops holding it up.
        EntityMaid seated = scene.spawnMaid(new BlockPos(2, 0, 2), HaulTask.UID);
        seated.m_21008_(InteractionHand.MAIN_HAND, PackageStyles.getDefaultBox());
        scene.tick(2);
        seated.m_21837_(true);
        assertEquals(0F, draw(seated, "armLeft").xRot);
    }
}
