// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.Font: fixed-width text metrics (6 px a character, 9 px a line).
package net.minecraft.client.gui;

public class Font {
    /** Host-internal (Mojang name). */
    public final int lineHeight = 9;

    /** Host-internal: every glyph advances this many pixels. */
    public static final int CHAR_WIDTH = 6;

    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        int chars = 0;
        for (int i = 0; i < text.length(); i++) {
            // A section sign starts a formatting code: neither it nor the code letter is drawn.
            if (text.charAt(i) == '\u00a7' && i + 1 < text.length()) {
                i++;
            } else {
                chars++;
            }
        }
        return chars * CHAR_WIDTH;
    }

    public String m_92834_(String text, int maxWidth) {
        int end = 0;
        while (end < text.length() && m_92895_(text.substring(0, end + 1)) <= maxWidth) {
            end++;
        }
        return text.substring(0, end);
    }
}
