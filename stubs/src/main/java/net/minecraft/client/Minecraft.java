// Stand-in for Minecraft 1.20.1 net.minecraft.client.Minecraft: the client singleton: level, player, open screen, input, ticking, drawing.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static Minecraft instance;

    @Nullable
    public ClientLevel f_91073_;
    @Nullable
    public LocalPlayer f_91074_;
    @Nullable
    public Screen f_91080_;
    /** Host-internal (Mojang names). */
    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final KeyboardHandler keyboardHandler = new KeyboardHandler(this);
    public final MouseHandler mouseHandler = new MouseHandler(this);
    public final MultiPlayerGameMode gameMode = new MultiPlayerGameMode(this);
    /** Host-internal: the main camera (the real one sits on the game renderer). */
    public final Camera camera = new Camera();
    /** Host-internal: the GUI-scaled window size screens are laid out in (854x480 at GUI scale 2). */
    public int guiScaledWidth = 427;
    public int guiScaledHeight = 240;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    @Nullable
    private final MinecraftServer singleplayerServer;
    private float partialTick;
    private int renderTick;
    private final List<Runnable> heldPackets = new ArrayList<>();
    private boolean connecting;

    /** Host-internal: the client of the given integrated server (null: no server); becomes the instance. */
    public Minecraft(@Nullable MinecraftServer singleplayerServer) {
        this.singleplayerServer = singleplayerServer;
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** Host-internal (Mojang name). */
    @Nullable
    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }

    /** Closes the open screen (removed), then opens the new one (added, init with the window size). */
    public void m_91152_(@Nullable Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) {
            f_91080_ = null;
            old.removed();
        }
        f_91080_ = screen;
        if (screen != null && screen != old) {
            screen.added();
            screen.init(this, guiScaledWidth, guiScaledHeight);
        }
    }

    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    public ItemRenderer m_91291_() {
        return itemRenderer;
    }

    /**
     * Host-internal: the client joins as the given server player: a ClientLevel view of the player's level and a
     * LocalPlayer with its profile, synced from it; Forge's LoggingIn event fires.
     */
    public LocalPlayer login(ServerPlayer serverPlayer) {
        f_91073_ = new ClientLevel(serverPlayer.serverLevel());
        f_91074_ = new LocalPlayer(this, f_91073_, serverPlayer.getGameProfile());
        f_91074_.syncFromServer();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(f_91074_));
        return f_91074_;
    }

    /**
     * Host-internal: the client joins the server as the named player. What the server sends while the player is
     * placed (PlayerLoggedInEvent) waits on the connection and is handled once the client has its player.
     */
    public ServerPlayer join(MinecraftServer server, String name) {
        connecting = true;
        ServerPlayer player = server.m_6846_().join(name);
        connecting = false;
        login(player);
        List<Runnable> held = List.copyOf(heldPackets);
        heldPackets.clear();
        held.forEach(Runnable::run);
        return player;
    }

    /** Host-internal: while the client is joining, holds a packet until it has its player; false otherwise. */
    public boolean holdWhileJoining(Runnable packet) {
        if (connecting) {
            heldPackets.add(packet);
        }
        return connecting;
    }

    /** Host-internal: the client leaves: the screen closes, Forge's LoggingOut event fires, level and player go. */
    public void logout() {
        m_91152_(null);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(f_91074_));
        f_91074_ = null;
        f_91073_ = null;
    }

    /** Forge-added. */
    public float getPartialTick() {
        return partialTick;
    }

    /** Host-internal (Mojang name): one client tick: START event, player synced from the server, screen ticked, END event. */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91074_ != null) {
            followServerLevel();
            f_91074_.syncFromServer();
        }
        if (f_91080_ != null) {
            f_91080_.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /** The client's level follows its server player into another dimension. */
    private void followServerLevel() {
        ServerPlayer serverPlayer = f_91074_.serverPlayer();
        if (serverPlayer != null && (f_91073_ == null || f_91073_.serverLevel() != serverPlayer.serverLevel())) {
            f_91073_ = new ClientLevel(serverPlayer.serverLevel());
            f_91074_.setLevel(f_91073_);
        }
    }

    /** Host-internal: draws the open screen with the mouse at x, y and returns what was drawn. */
    public GuiGraphics renderScreen(int mouseX, int mouseY) {
        GuiGraphics graphics = new GuiGraphics();
        if (f_91080_ != null) {
            f_91080_.renderWithTooltip(graphics, mouseX, mouseY, partialTick);
        }
        return graphics;
    }

    /**
     * Host-internal: draws one frame of the level: the camera goes to the player's eyes, last frame's boxes are
     * cleared, and RenderLevelStageEvent fires for each stage; what was drawn is in LevelRenderer.drawnBoxes.
     */
    public void renderLevel(float partialTick) {
        this.partialTick = partialTick;
        if (f_91073_ == null || f_91074_ == null) {
            return;
        }
        camera.setPosition(new Vec3(f_91074_.m_20185_(), f_91074_.m_20186_() + f_91074_.getEyeHeight(), f_91074_.m_20189_()));
        LevelRenderer.drawnBoxes.clear();
        PoseStack poseStack = new PoseStack();
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.inOrder()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, renderTick, partialTick, camera));
        }
        renderBuffers.m_110104_().endBatch();
        renderTick++;
    }
}
