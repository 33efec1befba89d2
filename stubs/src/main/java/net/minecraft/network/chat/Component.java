// Stand-in for Minecraft 1.20.1 net.minecraft.network.chat.Component: text built from contents, a style and siblings.
package net.minecraft.network.chat;

import com.mojang.brigadier.Message;
import java.util.List;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component extends Message {
    Style getStyle();

    ComponentContents getContents();

    List<Component> getSiblings();

    /** The plain English text: own contents then siblings, translations resolved from the lang files. */
    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().resolveText());
        for (Component sibling : getSiblings()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }

    default MutableComponent copy() {
        MutableComponent copy = MutableComponent.create(getContents()).setStyle(getStyle());
        getSiblings().forEach(copy::m_7220_);
        return copy;
    }

    static MutableComponent m_237113_(String text) {
        return MutableComponent.create(new LiteralContents(text));
    }

    static MutableComponent m_237115_(String key) {
        return MutableComponent.create(new TranslatableContents(key, new Object[0]));
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return MutableComponent.create(new TranslatableContents(key, args));
    }

    static MutableComponent m_237119_() {
        return MutableComponent.create(ComponentContents.EMPTY);
    }
}
