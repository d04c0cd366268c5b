/*
 * Holds one freehand stroke setting, made of opacity, stroke size and highlight color, which the
 * settings composite edits and the previews read. The setters check their input, and copy builds a
 * separate instance with the same three values.
 */
package com.tortaro.anywherepad.ui.freehand2;

import com.tortaro.anywherepad.ui.annotation.menu.HighlightColor;

import org.eclipse.swt.graphics.Color;

public class FreehandSettingData implements Cloneable {
    private float opacity = 0.8f;
    private float size = getDefaultSize();
    private HighlightColor color = HighlightColor.RED;

    /**
     * For example, 0.8 gives round(204.0) = 204 and 0.1 gives round(25.5) = 26.
     */
    public int getAlpha() {
        // alpha range is 0 to 255, so calculate the corresponding value based on the opacity,
        // which falls between 0.1 and 1
        return Math.round(opacity * 255);
    }

    public float getOpacity() {
        return opacity;
    }

    /**
     * Null restores the default of 0.8, while an out-of-range value throws instead of being
     * clamped.
     */
    public void setOpacity(final Float opacityPercentage) {
        if (opacityPercentage == null) {
            opacity = 0.8f;
            return;
        } else if (opacityPercentage < 0.1f || opacityPercentage > 1) {
            throw new IllegalArgumentException("Opacity percentage must be between 0.1 to 1.");
        }
        this.opacity = opacityPercentage;
    }

    public float getSize() {
        return size;
    }

    /**
     * Null or any value outside 1.5 to 32 falls back to the default, so 40 becomes 1.5, not 32.
     */
    public void setSize(final Float size) {
        if (size == null || size < 1.5 || size > 32) {
            this.size = getDefaultSize();
        } else {
            this.size = size;
        }
    }

    /**
     * The size field initializer calls this, so an override runs before any subclass fields are
     * set.
     */
    protected float getDefaultSize() {
        return 1.5f;
    }

    public Color getColor() {
        return color.getColor();
    }

    public HighlightColor getColorChoice() {
        return color;
    }

    public void setColorChoice(final HighlightColor color) {
        this.color = color;
    }

    public boolean supportsOpacity() {
        return false;
    }

    @Override
    public String toString() {
        return "FreehandSettingData [size=" + size + ", opacityPercentage=" + opacity + ", color=" + color + "]";
    }

    /**
     * This always constructs a FreehandSettingData, so clone returns that class, and the color
     * reference is shared with the source.
     */
    public FreehandSettingData copy() {
        final FreehandSettingData copy = new FreehandSettingData();

        copy.opacity = opacity;
        copy.size = size;
        copy.color = color;

        return copy;
    }

    @Override
    public Object clone() {
        return copy();
    }
}
