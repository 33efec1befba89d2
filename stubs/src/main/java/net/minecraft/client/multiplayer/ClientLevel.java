// Stand-in for Minecraft 1.20.1 net.minecraft.client.multiplayer.ClientLevel: the client's view of a server level (same blocks, block entities, entities and clock; client side).
package net.minecraft.client.multiplayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final ServerLevel shared;

    /** Host-internal: a client view of the integrated server's level. */
    public ClientLevel(ServerLevel shared) {
        super(shared, true);
        this.shared = shared;
    }

    /** The recipes the server synced: the server level's. */
    @Override
    public RecipeManager m_7465_() {
        return shared.m_7465_();
    }

    /** Host-internal: the server level this view shows. */
    public ServerLevel serverLevel() {
        return shared;
    }

    public Iterable<Entity> m_104735_() {
        return getEntityList();
    }
}
