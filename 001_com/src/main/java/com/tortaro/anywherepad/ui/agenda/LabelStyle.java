package com.tortaro.anywherepad.ui.agenda;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

/**
 * One text element of a rendered agenda page: its text and baseline position, font and colour,
 * an optional icon (subtitle) drawn before the text, a right-aligned hint, and a tooltip drawn in
 * a box after it. A selected element draws only a line from x to the gap.
 */
public class LabelStyle {

    private final String text;
    private final int x;
    private final int y;
    private final Font font;
    private final String subtitle;
    private Color color;
    private final int width;
    private final String tooltip;
    private final boolean bordered;
    private Font labelFont;
    private String hint;
    private boolean selected;
    private boolean hidden;
    private int gap;
    private Dimension size;

    public LabelStyle(String text, int x, int y, Font font) {
        this(text, x, y, font, "", Color.BLACK);
    }

    public LabelStyle(String text, int x, int y, Font font, String icon, Color color) {
        this(text, x, y, font, icon, color, -1);
    }

    public LabelStyle(String text, int x, int y, Font font, String icon, Color color, int width) {
        this(text, x, y, font, icon, color, width, -1, "", false);
    }

    public LabelStyle(String text, int x, int y, Font font, String icon, Color color, int width, int height,
            String tooltip, boolean bordered) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.font = font;
        this.subtitle = icon;
        this.color = color;
        this.width = width;
        this.tooltip = tooltip;
        this.bordered = bordered;
        this.labelFont = font;
    }

    public String getText() {
        return text;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public Font getFont() {
        return font;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public Color getColor() {
        return color;
    }

    public void setColor(Color color) {
        this.color = color;
    }

    /** The colour of the tooltip box: the element's own colour. */
    public Color getDefaultColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }

    public String getTooltip() {
        return tooltip;
    }

    public boolean isBordered() {
        return bordered;
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public void setLabelFont(Font labelFont) {
        this.labelFont = labelFont;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public int getGap() {
        return gap;
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public Dimension getSize() {
        return size;
    }

    public void setSize(Dimension size) {
        this.size = size;
    }
}
