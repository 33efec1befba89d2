// Stand-in for Forge 47 net.minecraftforge.client.event.RenderLevelStageEvent: fired at each stage of drawing the level.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    /**
     * The render tick and the partial tick are stored, but this stub has no getters for them,
     * unlike Forge.
     */
    private final int renderTick;
    private final float partialTick;
    private final Camera camera;

    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, int renderTick, float partialTick, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.renderTick = renderTick;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    public Stage getStage() {
        return stage;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * Forge defines more stages than these four, such as the ones for solid, cutout and
     * translucent blocks, particles and weather.
     */
    public static class Stage {
        public static final Stage AFTER_SKY = new Stage("after_sky");
        public static final Stage AFTER_ENTITIES = new Stage("after_entities");
        public static final Stage AFTER_BLOCK_ENTITIES = new Stage("after_block_entities");
        public static final Stage AFTER_LEVEL = new Stage("after_level");

        private final String name;

        private Stage(String name) {
            this.name = name;
        }

        /** Host-internal: the stages in the order a frame draws them. */
        public static Stage[] inOrder() {
            return new Stage[]{AFTER_SKY, AFTER_ENTITIES, AFTER_BLOCK_ENTITIES, AFTER_LEVEL};
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
