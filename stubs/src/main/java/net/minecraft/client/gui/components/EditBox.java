// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.EditBox: a one-line text field with cursor, typing and responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget implements Renderable {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int frame;
    private boolean bordered = true;
    private boolean canLoseFocus = true;
    private boolean isEditable = true;
    private int displayPos;
    private int cursorPos;
    private int textColor = 0xE0E0E0;
    private int textColorUneditable = 0x707070;
    @Nullable
    private Consumer<String> responder;
    @Nullable
    private Component hint;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94120_() {
        frame++;
    }

    public void m_94144_(String text) {
        // Minecraft first checks a settable filter and ignores text it rejects; this stub has no
        // filter and takes any text.
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        m_94201_();
        onValueChange(value);
    }

    public String m_94155_() {
        return value;
    }

    private void onValueChange(String newValue) {
        if (responder != null) {
            responder.accept(newValue);
        }
    }

    /** Host-internal (Mojang name): replaces the text at the cursor with the given text, within maxLength. */
    public void insertText(String text) {
        // Only the section sign, line feed and carriage return are stripped, and no selection is
        // replaced; Minecraft's filter also drops other control characters such as tab.
        String allowed = text.replace("\u00a7", "").replace("\n", "").replace("\r", "");
        int room = maxLength - value.length();
        if (allowed.length() > room) {
            allowed = allowed.substring(0, Math.max(0, room));
        }
        if (allowed.isEmpty()) {
            return;
        }
        value = value.substring(0, cursorPos) + allowed + value.substring(cursorPos);
        moveCursorTo(cursorPos + allowed.length());
        onValueChange(value);
    }

    /** Host-internal (Mojang name): deletes chars characters from the cursor (negative: backwards). */
    public void deleteChars(int chars) {
        if (value.isEmpty()) {
            return;
        }
        int to = Math.max(0, Math.min(value.length(), cursorPos + chars));
        int start = Math.min(cursorPos, to);
        int end = Math.max(cursorPos, to);
        if (start == end) {
            return;
        }
        value = value.substring(0, start) + value.substring(end);
        moveCursorTo(start);
        onValueChange(value);
    }

    /** Host-internal (Mojang names). */
    public void moveCursorTo(int pos) {
        cursorPos = Math.max(0, Math.min(value.length(), pos));
        scrollToCursor();
    }

    public void m_94201_() {
        moveCursorTo(value.length());
    }

    private void scrollToCursor() {
        displayPos = Math.min(displayPos, value.length());
        if (cursorPos < displayPos) {
            displayPos = cursorPos;
        }
        while (displayPos < cursorPos && font.m_92895_(value.substring(displayPos, cursorPos)) > getInnerWidth()) {
            displayPos++;
        }
    }

    /** Host-internal (Mojang name). */
    public int getInnerWidth() {
        return bordered ? width - 8 : width;
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!m_94204_()) {
            return false;
        }
        // There are no Ctrl shortcuts, word jumps or Shift selection here, though Minecraft's text
        // field supports them.
        switch (keyCode) {
            case 259 -> { // backspace
                if (isEditable) {
                    deleteChars(-1);
                }
                return true;
            }
            case 261 -> { // delete
                if (isEditable) {
                    deleteChars(1);
                }
                return true;
            }
            case 262 -> { // right
                moveCursorTo(cursorPos + 1);
                return true;
            }
            case 263 -> { // left
                moveCursorTo(cursorPos - 1);
                return true;
            }
            case 268 -> { // home
                moveCursorTo(0);
                return true;
            }
            case 269 -> { // end
                m_94201_();
                return true;
            }
            default -> {
                return false;
            }
        }
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!m_94204_()) {
            return false;
        }
        // Chat-allowed characters: printable, not the section sign.
        if (codePoint != '\u00a7' && codePoint >= ' ' && codePoint != 127) {
            if (isEditable) {
                insertText(Character.toString(codePoint));
            }
            return true;
        }
        return false;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        String shown = font.m_92834_(value.substring(displayPos), getInnerWidth());
        moveCursorTo(displayPos + font.m_92834_(shown, offset).length());
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!m_94213_()) {
            return;
        }
        if (bordered) {
            graphics.m_280509_(getX() - 1, getY() - 1, getX() + width + 1, getY() + height + 1, m_93696_() ? -1 : -6250336);
            graphics.m_280509_(getX(), getY(), getX() + width, getY() + height, -16777216);
        }
        int color = isEditable ? textColor : textColorUneditable;
        int textX = bordered ? getX() + 4 : getX();
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        String shown = font.m_92834_(value.substring(displayPos), getInnerWidth());
        // No blinking cursor, selection highlight or suggestion text is drawn, unlike Minecraft.
        if (!shown.isEmpty()) {
            graphics.m_280056_(font, shown, textX, textY, color, true);
        }
        if (hint != null && value.isEmpty() && !m_93696_()) {
            graphics.m_280056_(font, hint.getString(), textX, textY, color, true);
        }
    }

    @Override
    public void m_93692_(boolean focused) {
        if (canLoseFocus || focused) {
            super.m_93692_(focused);
            if (focused) {
                frame = 0;
            }
        }
    }

    public void m_94182_(boolean bordered) {
        this.bordered = bordered;
    }

    public void m_94186_(boolean editable) {
        this.isEditable = editable;
    }

    public void m_94194_(boolean visible) {
        this.f_93624_ = visible;
    }

    public boolean m_94213_() {
        return f_93624_;
    }

    public void m_94199_(int length) {
        this.maxLength = length;
        if (value.length() > length) {
            value = value.substring(0, length);
            moveCursorTo(cursorPos);
            onValueChange(value);
        }
    }

    public void m_94202_(int color) {
        this.textColor = color;
    }

    public void m_94205_(int color) {
        this.textColorUneditable = color;
    }

    public boolean m_94204_() {
        return m_94213_() && m_93696_() && isEditable;
    }

    public void m_257771_(Component hint) {
        this.hint = hint;
    }
}
