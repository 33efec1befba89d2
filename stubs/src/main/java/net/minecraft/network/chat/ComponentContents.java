// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.ComponentContents: the own text of a component (literal, translatable, empty).
package net.minecraft.network.chat;

public interface ComponentContents {
    ComponentContents EMPTY = new ComponentContents() {
        @Override
        public String resolveText() {
            return "";
        }

        @Override
        public String toString() {
            return "empty";
        }
    };

    /** Host-internal: this content's plain English text (translations resolved). */
    String resolveText();
}
