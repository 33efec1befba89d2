// Stand-in for Minecraft 1.20.1 net.minecraft.client.model.EntityModel: the model an entity renderer poses (no geometry here).
package net.minecraft.client.model;

import net.minecraft.world.entity.Entity;

public abstract class EntityModel<T extends Entity> {
    protected EntityModel() {
    }
}
