package com.bellalix.maidassemblyline.client;

import com.bellalix.maidassemblyline.Config;
import com.bellalix.maidassemblyline.Maidassemblyline;
import com.bellalix.maidassemblyline.item.ItemAssemblyTool;
import com.bellalix.maidassemblyline.item.ItemStationStore;
import com.bellalix.maidassemblyline.station.StationEntry;
import com.bellalix.maidassemblyline.station.StationFlashes;
import com.bellalix.maidassemblyline.station.StationKind;
import com.bellalix.maidassemblyline.station.StationMirror;
import com.bellalix.maidassemblyline.util.MaidHaul;
import com.bellalix.maidassemblyline.util.MaidStation;
import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.jetbrains.annotations.Nullable;

/**
 * Draws block outlines for a bound maid's workstation, supply sites and haul points, for
 * previewed stations, for stations of the held store's kind, and for flashed stations.
 */
@Mod.EventBusSubscriber(modid = "maidassemblyline", value = Dist.CLIENT)
public final class AssemblyOutlineRenderer {
    /** Amber — a workstation. */
    private static final float[] WORKSTATION_COLOR = rgb(0xDEA048);
    /** Sky blue — a supply site. */
    private static final float[] SITE_COLOR = rgb(0x78D6E0);
    /** Lavender — a haul standby point. */
    private static final float[] STANDBY_COLOR = rgb(0xBEAEE2);
    /** Full opacity. */
    private static final float OPAQUE = 1.0F;
    /** Fade window of a flashed station's outline, in milliseconds. */
    private static final long FADE_MS = 1000L;

    private AssemblyOutlineRenderer() {
    }

    @SubscribeEvent
    public static void onRender(RenderLevelStageEvent event) {
        // The event fires once per stage. Drawing only at one stage keeps each outline from being
        // emitted several times a frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_BLOCK_ENTITIES) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // outline() reads f_91073_ without checking it, so nothing may draw while it is null.
        if (minecraft.f_91073_ == null) {
            return;
        }

        double range = Config.OUTLINE_RANGE.get();
        // A range of zero or less turns every outline group off.
        if (range <= 0) {
            return;
        }

        Vec3 camera = event.getCamera().m_90583_();
        // All four groups below are filtered against this window, built from the camera and range.
        AABB window = new AABB(camera, camera).m_82400_(range);
        PoseStack pose = event.getPoseStack();
        VertexConsumer buffer = minecraft.m_91269_().m_110104_().m_6299_(RenderType.f_110371_);
        Vec3 offset = camera.m_82548_();

        // The focused maid's workstation and supplies show whenever the assembly tool is held,
        // with no need for the outline toggle.
        UUID focused = heldTool(minecraft.f_91074_, Maidassemblyline.ASSEMBLY_TOOL.get());
        // Haul points show only while outlines are toggled on and the maid's haul tool is held.
        UUID hauling = ClientStations.isShowingOutlines()
                ? heldTool(minecraft.f_91074_, Maidassemblyline.HAUL_TOOL.get()) : null;
        // The entity scan is skipped when neither tool names a maid.
        if (focused != null || hauling != null) {
            for (Entity entity : minecraft.f_91073_.m_104735_()) {
                // Only the maid's own position is range-checked. Her workstation, sites and haul
                // points draw even if they lie outside the window.
                if (entity instanceof EntityMaid maid && window.m_82390_(maid.m_20182_())) {
                    if (focused != null && focused.equals(maid.m_20148_())) {
                        outline(pose, buffer, minecraft, MaidStation.get(maid), offset, WORKSTATION_COLOR, OPAQUE);
                        for (BlockPos site : MaidStation.getSupplies(maid)) {
                            outline(pose, buffer, minecraft, site, offset, SITE_COLOR, OPAQUE);
                        }
                    }
                    if (hauling != null && hauling.equals(maid.m_20148_())) {
                        for (BlockPos store : MaidHaul.getStores(maid)) {
                            outline(pose, buffer, minecraft, store, offset, SITE_COLOR, OPAQUE);
                        }
                        // The standby point may be null; outline() skips null positions.
                        outline(pose, buffer, minecraft, MaidHaul.getStandby(maid), offset, STANDBY_COLOR, OPAQUE);
                    }
                }
            }
        }

        // Previewed stations in the current dimension and within range.
        for (ClientStations.Preview preview : ClientStations.previewed()) {
            // Entries from other dimensions are skipped before the range test, since their
            // positions belong to another world.
            if (!preview.entry().isIn(minecraft.f_91073_.m_46472_())) {
                continue;
            }
            if (!window.m_82390_(Vec3.m_82512_(preview.entry().pos()))) {
                continue;
            }
            outline(pose, buffer, minecraft, preview.entry().pos(), offset, colorOf(preview.kind()), OPAQUE);
        }

        // Stations of the held store's kind, while outlines are toggled on.
        StationKind heldKind = ClientStations.isShowingOutlines()
                ? ItemStationStore.heldKind(minecraft.f_91074_) : null;
        if (heldKind != null) {
            // Only the store's own kind is listed, coloured by that kind.
            for (StationEntry entry : StationMirror.entries(heldKind)) {
                if (!entry.isIn(minecraft.f_91073_.m_46472_())) {
                    continue;
                }
                if (!window.m_82390_(Vec3.m_82512_(entry.pos()))) {
                    continue;
                }
                outline(pose, buffer, minecraft, entry.pos(), offset, colorOf(heldKind), OPAQUE);
            }
        }

        // Stations flashed from the list; only those in the current dimension and within range draw.
        for (StationFlashes.Flash flash : StationFlashes.current()) {
            if (!flash.dimension().equals(minecraft.f_91073_.m_46472_())) {
                continue;
            }
            if (!window.m_82390_(Vec3.m_82512_(flash.pos()))) {
                continue;
            }
            // Flashes stay opaque until their last second, then fade by alpha.
            outline(pose, buffer, minecraft, flash.pos(), offset, colorOf(flash.kind()), fade(flash));
        }
    }

    /**
     * The flash's opacity, fading out over the last {@link #FADE_MS} before it expires,
     * clamped to [0, 1].
     */
    private static float fade(StationFlashes.Flash flash) {
        // Example: 500 ms left gives 0.5, 2000 ms left clamps to 1, and an expired flash (negative
        // remaining) clamps to 0.
        long remaining = flash.expiresAt() - System.currentTimeMillis();
        return Math.max(0.0F, Math.min(1.0F, remaining / (float) FADE_MS));
    }

    private static float[] colorOf(StationKind kind) {
        // The switch has no default, so a new StationKind will not compile until it gets a colour
        // here.
        return switch (kind) {
            case WORKSTATION -> WORKSTATION_COLOR;
            case SITE -> SITE_COLOR;
            case STANDBY -> STANDBY_COLOR;
        };
    }

    /**
     * The maid bound to the given tool in either of the player's hands, or {@code null} when
     * no such tool is held or none is bound.
     */
    @Nullable
    private static UUID heldTool(@Nullable Player player, Item tool) {
        if (player == null) {
            return null;
        }
        // The main hand is checked first, and the first bound tool wins. An unbound tool in one
        // hand does not hide a bound one in the other.
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.m_21120_(hand);
            if (stack.m_150930_(tool)) {
                UUID maid = ItemAssemblyTool.boundMaid(stack);
                if (maid != null) {
                    return maid;
                }
            }
        }
        return null;
    }

    /**
     * Draws one block's outline; skipped when the position is null or not loaded.
     */
    private static void outline(PoseStack pose, VertexConsumer buffer, Minecraft minecraft,
                                @Nullable BlockPos pos, Vec3 offset, float[] color, float alpha) {
        if (pos == null) {
            return;
        }
        // Unloaded positions are skipped, so stations far from loaded chunks never draw.
        if (!minecraft.f_91073_.m_46805_(pos)) {
            return;
        }
        BlockState state = minecraft.f_91073_.m_8055_(pos);
        VoxelShape shape = state.m_60808_(minecraft.f_91073_, pos);
        // When the shape test passes, a full-block box at pos is used; otherwise the box comes
        // from the block's own shape placed at pos.
        AABB box = shape.m_83281_() ? new AABB(pos) : shape.m_83215_().m_82338_(pos);
        LevelRenderer.m_109646_(pose, buffer, box.m_82383_(offset), color[0], color[1], color[2], alpha);
    }

    private static float[] rgb(int rgb) {
        // Splits 0xRRGGBB into 0..1 channels. Example: 0xDEA048 gives 222/255, 160/255, 72/255,
        // about 0.87, 0.63, 0.28.
        return new float[]{((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F};
    }
}
