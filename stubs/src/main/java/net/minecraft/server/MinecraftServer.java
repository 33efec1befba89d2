// Stand-in for Minecraft 1.20.1 net.minecraft.server.MinecraftServer: levels by dimension, players, recipes, ticking, saving.
package net.minecraft.server;

import java.io.File;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class MinecraftServer {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList;
    private final RecipeManager recipeManager = new RecipeManager();
    private int tickCount;

    /** Host: a server over the world saved in worldDir, with the overworld, the nether and the end. */
    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir;
        this.playerList = new PlayerList(this);
        createLevel(Level.OVERWORLD);
        createLevel(Level.NETHER);
        createLevel(Level.END);
    }

    private void createLevel(ResourceKey<Level> dimension) {
        File dataFolder = dimension == Level.OVERWORLD
                ? worldDir.resolve("data").toFile()
                : worldDir.resolve("dimensions").resolve(dimension.m_135782_().m_135827_())
                        .resolve(dimension.m_135782_().m_135815_()).resolve("data").toFile();
        levels.put(dimension, new ServerLevel(this, dimension, dataFolder));
    }

    public PlayerList m_6846_() {
        return playerList;
    }

    public ServerLevel m_129783_() {
        return levels.get(Level.OVERWORLD);
    }

    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    /** One server tick: every level ticks (time, entities, block entities). */
    public void tick() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick(() -> true);
        }
    }

    /** The server stops: every level closes. */
    public void stop() {
        for (ServerLevel level : levels.values()) {
            level.close();
        }
    }

    /** Writes every level's dirty saved data to the world folder. */
    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.save();
        }
    }
}
