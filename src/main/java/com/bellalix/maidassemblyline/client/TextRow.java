package com.bellalix.maidassemblyline.client;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

/**
 * One assembly-config text field: the box ticks itself, commits when editing ends (focus loss or
 * Enter) and mirrors external updates whenever it is not being edited.
 */
public final class TextRow {
    /** The box height. */
    private static final int HEIGHT = 16;

    private final EditBox box;
    /** Acts on each changed value. */
    private final Consumer<String> onCommit;
    /** The last committed value, so unchanged text is not committed again. */
    private String committed;

    TextRow(Font font, int x, int y, int width, Component hint, int maxLength,
            String initial, Consumer<String> onCommit) {
        this.box = new EditBox(font, x, y, width, HEIGHT, hint);
        this.box.m_94199_(maxLength);
        this.box.m_257771_(hint); // placeholder shown while the box is empty
        this.box.m_94144_(initial);
        // Starts equal to the shown text, so the first tick does not report the initial value as
        // an edit.
        this.committed = initial;
        this.onCommit = onCommit;
    }

    EditBox box() {
        return box;
    }

    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        box.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** Ticks the box (the caret blinks) and commits edits once the box is no longer focused. */
    void tick() {
        box.m_94120_();
        // Any loss of focus, including setEditable(false), ends in a commit on the next tick;
        // commit skips unchanged text, so repeating this every tick sends nothing more.
        if (!box.m_93696_()) {
            commit();
        }
    }

    /** Esc commits and releases the box, leaving the key to the screen; Enter commits; other keys are the box's. */
    boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) {
            commit();
            box.m_93692_(false);
            // The edit is already committed; returning false leaves Escape to the screen.
            return false;
        }
        if (box.m_93696_() && (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER)) {
            commit();
            box.m_93692_(false);
            return true;
        }
        if (box.m_7933_(keyCode, scanCode, modifiers)) {
            return true;
        }
        return box.m_94204_(); // a box taking input swallows the remaining keys
    }

    /** Commits immediately. */
    void commitNow() {
        commit();
    }

    String value() {
        return box.m_94155_();
    }

    /** Gates editing, releasing the focus when locking. */
    void setEditable(boolean editable) {
        box.m_94186_(editable);
        if (!editable) {
            box.m_93692_(false);
        }
    }

    /** Mirrors externally changed text in, skipping a box the player is editing. */
    void sync(String value) {
        if (box.m_93696_() || value.equals(box.m_94155_())) {
            return;
        }
        box.m_94144_(value);
        // Recording the mirrored value as committed keeps the next tick from sending it back as if
        // the player had typed it.
        this.committed = value;
    }

    private void commit() {
        String value = box.m_94155_();
        if (value.equals(committed)) {
            return;
        }
        // Updated before the callback, so if onCommit reaches commit() again with the same text it
        // returns without a second call.
        committed = value;
        onCommit.accept(value);
    }
}
