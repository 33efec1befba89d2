/*
 * Draws the text rows of the configuration panels. Each row has a label and a value, the title row
 * has an optional right-aligned label, and text too wide for its column is cut down and ended with
 * "...". Callers pass the panel's left and top offsets plus a Columns layout, and every x and y
 * here is added to those offsets. Labels, values and titles go through clipped, which draws
 * nothing for columns narrower than MIN_CLIP_W.
 */
package com.bellalix.maidassemblyline.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import org.jetbrains.annotations.Nullable;

/**
 * 配置界面分行文字的共用绘制：标签/值行、标题行、超宽裁剪与右对齐。
 *
 * <p>列坐标由各屏通过 {@link Columns} 传入。
 */
public final class PanelDraw {

    /** 行内文字的 y 偏移。 */
    static final int TEXT_Y = 5;
    /** 按钮列左侧留白。 */
    private static final int LABEL_GAP = 6;
    /** 标题与右侧标签之间的留白。 */
    private static final int TITLE_GAP = 4;
    /** 裁剪时为 "..." 预留的宽度。 */
    private static final int ELLIPSIS_W = 6;
    /** 可绘宽度下限：小于此不绘。 */
    private static final int MIN_CLIP_W = 12;
    /** 未设值时显示文字的 key。 */
    private static final String UNSET_KEY = "gui.maidassemblyline.work_schedule.unset";

    /**
     * 各屏列布局：标签列 x 与宽、值列 x、标题行 y、按钮列 x。
     */
    public record Columns(int labelX, int labelW, int valueX, int titleY, int buttonX) {}

    /**
     * Only static helpers; the class is never instantiated.
     */
    private PanelDraw() {
    }

    /** 绘一行标签与值：{@code rs} 为行起 y，{@code valueW} 为值宽；未设值时显示未设文字并用暗色。 */
    public static void row(GuiGraphics g, Font font, Columns c, int lp, int tp, int rs, int valueW,
                           String labelKey, Component value, boolean set) {
        // Label and value share one baseline, TEXT_Y below the row start; for example, a row
        // starting at 20 draws its text at tp + 25.
        int ty = rs + TEXT_Y;
        clipped(g, font, Component.m_237115_(labelKey), lp + c.labelX(), tp + ty, 13222582, c.labelW());
        // When set is false, the given value is ignored and the unset text is drawn with the other
        // colour value, still clipped to valueW.
        clipped(g, font, set ? value : Component.m_237115_(UNSET_KEY), lp + c.valueX(), tp + ty,
            set ? 15920612 : 10261640, valueW);
    }

    public static void titleRow(GuiGraphics g, Font font, Columns c, int lp, int tp,
                                String titleKey, String moreLabelKey) {
        titleRow(g, font, c, lp, tp, Component.m_237115_(titleKey), moreLabelKey);
    }

    /**
     * 绘标题行：{@code moreLabelKey} 非 null 时在按钮列左侧右对齐绘该标签，标题宽度截到其左侧；
     * 为 null 时标题可一直延伸到按钮列左侧。
     */
    public static void titleRow(GuiGraphics g, Font font, Columns c, int lp, int tp,
                                Component title, @Nullable String moreLabelKey) {
        if (moreLabelKey == null) {
            // With no extra label, the title may run up to the button column minus both gaps. For
            // example, buttonX 150 and labelX 8 give 150 - 6 - 8 - 4 = 132 pixels.
            clipped(g, font, title, lp + c.labelX(), tp + c.titleY(), 15920612,
                c.buttonX() - LABEL_GAP - c.labelX() - TITLE_GAP);
            return;
        }
        String more = Component.m_237115_(moreLabelKey).getString();
        // The extra label ends LABEL_GAP left of the button column. With buttonX 150 and a label
        // 40 wide, tx is 104, and if labelX is 8 the title gets 104 - 8 - 4 = 92 pixels.
        int tx = rightAlignedX(font, more, c.buttonX() - LABEL_GAP);
        // The extra label itself is drawn in full and is never clipped.
        g.m_280056_(font, more, lp + tx, tp + c.titleY(), 13222582, false);
        clipped(g, font, title, lp + c.labelX(), tp + c.titleY(), 15920612, tx - c.labelX() - TITLE_GAP);
    }

    /** 超宽时截断并补 "..."。 */
    static void clipped(GuiGraphics g, Font font, Component text, int x, int y, int color, int maxW) {
        clipped(g, font, text.getString(), x, y, color, maxW);
    }

    /** String 版本的超宽截断绘制。 */
    static void clipped(GuiGraphics g, Font font, String text, int x, int y, int color, int maxW) {
        // Below MIN_CLIP_W nothing is drawn at all, rather than a stub of text.
        if (maxW < MIN_CLIP_W) {
            return;
        }
        // Text whose m_92895_ width fits maxW is drawn unchanged. Otherwise m_92834_ cuts it to
        // maxW - ELLIPSIS_W (44 for a maxW of 50) and "..." is appended.
        String drawn = font.m_92895_(text) <= maxW ? text : font.m_92834_(text, maxW - ELLIPSIS_W) + "...";
        g.m_280056_(font, drawn, x, y, color, false);
    }

    /** 右对齐到 {@code rightX} 绘制文字。 */
    static void rightAligned(GuiGraphics g, Font font, String text, int rightX, int y, int color) {
        g.m_280056_(font, text, rightAlignedX(font, text, rightX), y, color, false);
    }

    /** 右对齐到 {@code rightX} 时文字的起笔 x。 */
    static int rightAlignedX(Font font, String text, int rightX) {
        // Subtracts the m_92895_ width from rightX, so text 40 wide aligned to 144 starts at 104.
        return rightX - font.m_92895_(text);
    }
}
