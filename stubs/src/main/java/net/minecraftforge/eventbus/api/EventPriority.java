// Stand-in for Forge eventbus net.minecraftforge.eventbus.api.EventPriority: listener order, HIGHEST first.
package net.minecraftforge.eventbus.api;

public enum EventPriority {
    HIGHEST, HIGH, NORMAL, LOW, LOWEST
}
