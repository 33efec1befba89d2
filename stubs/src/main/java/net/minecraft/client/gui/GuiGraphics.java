// Stand-in for Minecraft 1.20.1 net.minecraft.client.gui.GuiGraphics: records every draw call in a public list instead of drawing.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import org.joml.Vector3f;

public class GuiGraphics {
    /** Host-internal: one recorded draw; kind is "text", "fill", "tooltip", "item" or "blit"; x2/y2 are the far corner. */
    public record Drawn(String kind, String text, int x, int y, int x2, int y2, int color, ItemStack item) {
    }

    /** Host-internal: everything drawn, in order, in screen coordinates (the pose's translation applied). */
    public final List<Drawn> drawn = new ArrayList<>();
    private final PoseStack pose = new PoseStack();

    /** Host-internal (Mojang name). */
    public PoseStack pose() {
        return pose;
    }

    /** Host-internal: the texts drawn (strings, labels and tooltips), in order. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        for (Drawn d : drawn) {
            if (d.text() != null && (d.kind().equals("text") || d.kind().equals("tooltip"))) {
                out.add(d.text());
            }
        }
        return out;
    }

    private void record(String kind, String text, int x, int y, int x2, int y2, int color, ItemStack item) {
        Vector3f a = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x, y, 0));
        Vector3f b = pose.m_85850_().m_252922_().transformPosition(new Vector3f(x2, y2, 0));
        drawn.add(new Drawn(kind, text, Math.round(a.x), Math.round(a.y), Math.round(b.x), Math.round(b.y), color, item));
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) {
            return 0;
        }
        int width = font.m_92895_(text);
        record("text", text, x, y, x + width, y + font.lineHeight, color, null);
        return x + width + (shadow ? 1 : 0);
    }

    /** Host-internal (Mojang name): drawString for a component. */
    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    public void m_280653_(Font font, Component text, int centreX, int y, int color) {
        String s = text.getString();
        m_280056_(font, s, centreX - font.m_92895_(s) / 2, y, color, true);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        record("fill", null, Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2), Math.max(y1, y2), color, null);
    }

    public void m_280557_(Font font, Component text, int mouseX, int mouseY) {
        record("tooltip", text.getString(), mouseX, mouseY, mouseX, mouseY, 0, null);
    }

    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int mouseX, int mouseY) {
        List<String> strings = new ArrayList<>();
        for (Component line : lines) {
            strings.add(line.getString());
        }
        record("tooltip", String.join("\n", strings), mouseX, mouseY, mouseX, mouseY, 0, null);
    }

    /** Host-internal (Mojang name): an item icon at x, y; the stack is recorded as a copy. */
    public void renderItem(ItemStack stack, int x, int y) {
        if (!stack.m_41619_()) {
            record("item", null, x, y, x + 16, y + 16, 0, stack.m_41777_());
        }
    }

    /** Host-internal (Mojang name): a texture region at x, y; text is the texture's id. */
    public void blit(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        record("blit", texture.toString(), x, y, x + width, y + height, 0, null);
    }
}
