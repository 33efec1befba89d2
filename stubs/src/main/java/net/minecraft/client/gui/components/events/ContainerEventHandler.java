// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.components.events.ContainerEventHandler: passes input on to children.
package net.minecraft.client.gui.components.events;

import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.Nullable;

public interface ContainerEventHandler extends GuiEventListener {
    /** Host-internal (Mojang name). */
    List<? extends GuiEventListener> children();

    /** Host-internal (Mojang name). */
    @Nullable
    GuiEventListener getFocused();

    void m_7522_(@Nullable GuiEventListener focused);

    /** Host-internal (Mojang name). */
    void setDragging(boolean dragging);

    /** Host-internal (Mojang name): the first child under the mouse. */
    default Optional<GuiEventListener> getChildAt(double mouseX, double mouseY) {
        for (GuiEventListener child : children()) {
            if (child.m_5953_(mouseX, mouseY)) {
                return Optional.of(child);
            }
        }
        return Optional.empty();
    }

    /**
     * Only clicks, scrolls, key presses and typed characters are forwarded; Minecraft's interface
     * also forwards button releases and drags to the focused child.
     */
    @Override
    default boolean m_6375_(double mouseX, double mouseY, int button) {
        for (GuiEventListener child : List.copyOf(children())) {
            if (child.m_6375_(mouseX, mouseY, button)) {
                m_7522_(child);
                if (button == 0) {
                    setDragging(true);
                }
                return true;
            }
        }
        return false;
    }

    @Override
    default boolean m_6050_(double mouseX, double mouseY, double delta) {
        return getChildAt(mouseX, mouseY).filter(child -> child.m_6050_(mouseX, mouseY, delta)).isPresent();
    }

    @Override
    default boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        GuiEventListener focused = getFocused();
        return focused != null && focused.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    default boolean charTyped(char codePoint, int modifiers) {
        GuiEventListener focused = getFocused();
        return focused != null && focused.charTyped(codePoint, modifiers);
    }

    @Override
    default void m_93692_(boolean focused) {
    }

    @Override
    default boolean m_93696_() {
        return getFocused() != null;
    }
}
