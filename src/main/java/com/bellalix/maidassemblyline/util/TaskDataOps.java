package com.bellalix.maidassemblyline.util;

import com.mojang.serialization.DynamicOps;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.resources.RegistryOps;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.jetbrains.annotations.Nullable;

/**
 * Resolves the registries behind the tasks' data codecs, wrapping plain ops in {@link RegistryOps} so that
 * registry-held data can be read and written.
 */
public final class TaskDataOps {

    /** Set by the client; used when no server is running. */
    private static volatile Supplier<HolderLookup.Provider> clientRegistries = () -> null;

    private TaskDataOps() {
    }

    /** A running server resolves through {@code ServerLifecycleHooks} on its own. */
    public static void setClientRegistries(Supplier<HolderLookup.Provider> registries) {
        // The field is volatile, so a supplier set on the client thread is seen by threads that
        // encode or decode later.
        clientRegistries = registries;
    }

    /**
     * The ops to read and write the task data with.
     * <p>
     * Ops that are already {@link RegistryOps} pass through unchanged.
     * </p>
     */
    public static <T> DynamicOps<T> of(DynamicOps<T> ops) {
        // Already-registry ops are returned as they are, never wrapped a second time.
        if (ops instanceof RegistryOps) {
            return ops;
        }
        HolderLookup.Provider registries = registries();
        // With no registries found, the plain ops are used and registry-held data cannot be
        // resolved.
        return registries == null ? ops : RegistryOps.create(ops, registries);
    }

    /**
     * The registries to resolve against, or {@code null} when none can be found, in which case the ops are
     * used unwrapped.
     */
    private static @Nullable HolderLookup.Provider registries() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // A running server wins over the client's registries, so an integrated server resolves
        // through its own.
        return server != null ? server.registryAccess() : clientRegistries.get();
    }
}
