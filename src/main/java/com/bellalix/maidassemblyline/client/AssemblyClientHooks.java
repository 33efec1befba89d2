/*
 * Client-side registration helpers with no state. The first call passes a new instance of each of
 * the mod's nine arm-pose classes to the maid animation manager. The other two attach the
 * carried-package layer to the legacy maid renderer and to the Gecko maid renderer. Each takes the
 * renderer or manager to act on.
 */
package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.client.layer.GeckoMaidCarryLayer;
import com.bellalix.maidassemblyline.client.layer.MaidCarryLayer;
import com.bellalix.maidassemblyline.handmade.bellows.BellowsArmAnimation;
import com.bellalix.maidassemblyline.handmade.infusion.InfusionArmAnimation;
import com.bellalix.maidassemblyline.handmade.mortar.MortarArmAnimation;
import com.bellalix.maidassemblyline.handmade.press.PressHammerArmAnimation;
import com.bellalix.maidassemblyline.handmade.saw.SawArmAnimation;
import com.bellalix.maidassemblyline.handmade.stirring.StirringArmAnimation;
import com.github.tartaricacid.touhoulittlemaid.client.animation.HardcodedAnimationManger;
import com.github.tartaricacid.touhoulittlemaid.client.renderer.entity.EntityMaidRenderer;
import com.github.tartaricacid.touhoulittlemaid.client.renderer.entity.GeckoEntityMaidRenderer;

import net.minecraft.world.entity.Mob;

/**
 * Client-only wiring.
 */
public final class AssemblyClientHooks {
    /**
     * Only static helpers live here, so the class is never instantiated.
     */
    private AssemblyClientHooks() {
    }

    /**
     * Registers every maid arm pose override of this mod.
     */
    public static void addCarryAnimations(HardcodedAnimationManger manager) {
        // AssemblyArmAnimation subtracts from angles the swing already set, while
        // CarryArmAnimation sets angles from the initial pose, so the two treat existing rotations
        // differently.
        manager.addMaidAnimation(new AssemblyArmAnimation());
        manager.addMaidAnimation(new CarryArmAnimation());
        manager.addMaidAnimation(new PressHammerArmAnimation());
        manager.addMaidAnimation(new MortarArmAnimation());
        manager.addMaidAnimation(new StirringArmAnimation());
        manager.addMaidAnimation(new BellowsArmAnimation());
        manager.addMaidAnimation(new InfusionArmAnimation());
        manager.addMaidAnimation(new SawArmAnimation());
        manager.addMaidAnimation(new SingleBlockArmAnimation());
    }

    /** Adds the carried-package layer to a legacy maid renderer. */
    public static void addLegacyPackageLayer(EntityMaidRenderer renderer) {
        renderer.m_115326_(new MaidCarryLayer(renderer));
    }

    /** Adds the carried-package layer to a Gecko maid renderer. */
    public static void addGeckoPackageLayer(GeckoEntityMaidRenderer<? extends Mob> renderer) {
        // Gecko renderers take layers through their own method, and the layer is typed to the
        // renderer's entity type.
        renderer.addGeoLayerRenderer(new GeckoMaidCarryLayer<>(renderer));
    }

}
