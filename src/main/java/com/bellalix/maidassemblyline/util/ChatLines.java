/*
 * Builds the chat messages that maids send from their jobs. Each helper joins a job-specific
 * prefix with a suffix from the caller, passes the format arguments into a translatable component
 * and gives it a colour. Assembly lines come in green, red and gold. Every other job has only a
 * green builder. The two key getters return the joined key string without building a component.
 * Refusals take their whole key from the station kind. The class keeps no state and cannot be
 * instantiated.
 */
package com.bellalix.maidassemblyline.util;

import com.bellalix.maidassemblyline.station.StationKind;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

/** Shared translation keys and styling for the chat lines maids send back from their jobs. */
public final class ChatLines {

    /**
     * Each prefix ends with a dot, so a suffix such as "done" gives
     * "message.maidassemblyline.assembly.done"; a suffix that itself starts with a dot would
     * produce a double dot in the key.
     */
    public static final String ASSEMBLY_MESSAGE_PREFIX = "message.maidassemblyline.assembly.";
    public static final String HAUL_MESSAGE_PREFIX = "message.maidassemblyline.haul.";
    public static final String PACK_MESSAGE_PREFIX = "message.maidassemblyline.pack.";
    public static final String REPACK_MESSAGE_PREFIX = "message.maidassemblyline.repack.";
    public static final String LUMBER_MESSAGE_PREFIX = "message.maidassemblyline.lumber.";
    public static final String MINING_MESSAGE_PREFIX = "message.maidassemblyline.mining.";
    public static final String PRESS_HAMMER_MESSAGE_PREFIX = "message.maidassemblyline.press_hammer.";
    public static final String MORTAR_MESSAGE_PREFIX = "message.maidassemblyline.mortar.";
    public static final String STIRRING_MESSAGE_PREFIX = "message.maidassemblyline.stirring.";
    public static final String BELLOWS_MESSAGE_PREFIX = "message.maidassemblyline.bellows.";
    public static final String INFUSION_MESSAGE_PREFIX = "message.maidassemblyline.infusion.";
    public static final String SAW_MESSAGE_PREFIX = "message.maidassemblyline.saw.";
    public static final String SINGLE_BLOCK_MESSAGE_PREFIX = "message.maidassemblyline.single_block.";

    private ChatLines() {
    }

    public static Component assembly(String suffix, Object... args) {
        // The arguments fill the placeholders of the translated text in order, and the key is
        // resolved only when the component is shown, so a missing translation shows up in game
        // rather than failing here.
        return Component.m_237110_(ASSEMBLY_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component assemblyRed(String suffix, Object... args) {
        // Uses the same key as the green assembly builder; only the colour differs.
        return Component.m_237110_(ASSEMBLY_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.RED);
    }

    public static Component assemblyGold(String suffix, Object... args) {
        return Component.m_237110_(ASSEMBLY_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GOLD);
    }

    /**
     * Returns the same joined key that the assembly builders use, for callers that need the key
     * string itself rather than a component.
     */
    public static String assemblyKey(String suffix) {
        return ASSEMBLY_MESSAGE_PREFIX + suffix;
    }

    /**
     * Returns the key that haul() translates, for callers that need the string itself.
     */
    public static String haulKey(String suffix) {
        return HAUL_MESSAGE_PREFIX + suffix;
    }

    public static Component haul(String suffix, Object... args) {
        return Component.m_237110_(HAUL_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component pack(String suffix, Object... args) {
        return Component.m_237110_(PACK_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component repack(String suffix, Object... args) {
        return Component.m_237110_(REPACK_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component lumber(String suffix, Object... args) {
        return Component.m_237110_(LUMBER_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component mining(String suffix, Object... args) {
        return Component.m_237110_(MINING_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component pressHammer(String suffix, Object... args) {
        return Component.m_237110_(PRESS_HAMMER_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component mortar(String suffix, Object... args) {
        return Component.m_237110_(MORTAR_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component stirring(String suffix, Object... args) {
        return Component.m_237110_(STIRRING_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component bellows(String suffix, Object... args) {
        return Component.m_237110_(BELLOWS_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component infusion(String suffix, Object... args) {
        return Component.m_237110_(INFUSION_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component saw(String suffix, Object... args) {
        return Component.m_237110_(SAW_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    public static Component singleBlock(String suffix, Object... args) {
        // Follows the same pattern as the other job builders: a green translatable line under the
        // single block prefix.
        return Component.m_237110_(SINGLE_BLOCK_MESSAGE_PREFIX + suffix, args).m_130940_(ChatFormatting.GREEN);
    }

    /** The red refusal line for a station kind. */
    public static Component refusal(StationKind kind) {
        // The whole key comes from the station kind, so no suffix is added and no format arguments
        // are passed; the text is fixed for each kind and shown in red.
        return Component.m_237115_(kind.refusalKey()).m_130940_(ChatFormatting.RED);
    }
}
