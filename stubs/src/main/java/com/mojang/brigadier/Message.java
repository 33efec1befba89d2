// Stand-in for Mojang brigadier com.mojang.brigadier.Message: text with a plain string form (Component extends it).
package com.mojang.brigadier;

public interface Message {
    String getString();
}
