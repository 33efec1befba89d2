package com.bellalix.maidassemblyline;

import com.github.tartaricacid.touhoulittlemaid.entity.passive.EntityMaid;
import com.github.tartaricacid.touhoulittlemaid.init.InitEntities;
import host.Launcher;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/** One scene in the stand-in host: a fresh world with the player "Dev" logged in, the mods loaded once per run. */
public final class TestHost {

    /** The run folder's config sets outlineRange past its range, so the loaded value shows the clamp. */
    public static final String CONFIG = "outlineRange = 500.0\n";

    public final Path runDir;
    public final Launcher host;
    public final ServerPlayer player;
    public final ServerLevel level;

    private TestHost(Path runDir) {
        this.runDir = runDir;
        this.host = Launcher.start(runDir);
        this.player = host.player;
        this.level = player.serverLevel();
    }

    public static TestHost start() {
        try {
            Path dir = Files.createTempDirectory("maidassemblyline");
            Files.createDirectories(dir.resolve("config"));
            Files.writeString(dir.resolve("config/maidassemblyline-common.toml"), CONFIG);
            return new TestHost(dir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void tick(int times) {
        host.tick(times);
    }

    public void place(BlockPos pos, BlockState state) {
        level.m_46597_(pos, state);
    }

    /** A maid owned by the player, standing at pos. */
    public EntityMaid spawnMaid(BlockPos pos) {
        EntityMaid maid = InitEntities.MAID.get().create(level);
        maid.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        maid.tame(player);
        level.m_7967_(maid);
        return maid;
    }

    /** Puts the stack in the player's main hand. */
    public void hold(ItemStack stack) {
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        tick(1);
    }

    public void sneak(boolean sneaking) {
        player.setShiftKeyDown(sneaking);
        tick(1);
    }

    /** The player right-clicks the entity with the main hand, as the game does on both sides. */
    public void useOn(Entity target) {
        host.client.gameMode.interact(host.client.f_91074_, target, InteractionHand.MAIN_HAND);
    }

    /** The player right-clicks the top of the block with the main hand. */
    public void useOn(BlockPos pos) {
        BlockHitResult hit = new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false);
        host.client.gameMode.useItemOn(host.client.f_91074_, InteractionHand.MAIN_HAND, hit);
    }

    /** The player right-clicks the air with the main hand. */
    public void useInAir() {
        host.client.gameMode.useItem(host.client.f_91074_, InteractionHand.MAIN_HAND);
    }
}
