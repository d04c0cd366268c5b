/*
 * A fixed palette of highlight colors. Each constant pairs a display label, an SWT color created
 * once when the enum initializes, and a numeric id. The static lookups convert between ids, Color
 * objects and constants, and each has its own fallback when nothing matches.
 */
package com.tortaro.anywherepad.ui.annotation.menu;

import com.tortaro.anywherepad.annotation.ColorStyle;
import com.tortaro.anywherepad.config.UiText;

import com.tortaro.ui.theme.CursorFactory;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

public enum HighlightColor implements ColorStyle {
    /**
     * The ids do not follow declaration order and 4 is unused, so ordinal() is not the id; for
     * example, RED has ordinal 0 but id 2.
     */
    RED(UiText.VIEWER_CONTEXT_MENU_RED, new RGB(0xFF, 0, 0), 2),
    YELLOW(UiText.VIEWER_CONTEXT_MENU_YELLOW, new RGB(0xFF, 0xFF, 0), 1),
    GREEN(UiText.VIEWER_CONTEXT_MENU_GREEN, new RGB(0, 0xFF, 0), 0),
    BLUE(UiText.VIEWER_CONTEXT_MENU_BLUE, new RGB(0, 0, 0xFF), 3),
    BLACK(UiText.VIEWER_CONTEXT_MENU_BLACK, new RGB(0, 0, 0), 5);

    private final UiText labelKey;
    private final int colorId;
    private final Color swatch;

    /**
     * Calling any static member initializes the enum, and that creates all five swatches through
     * CursorFactory.
     */
    public static void preload() {
        // forces the initializer to run
    }

    @Override
    public String getName() {
        return labelKey.getDisplayText();
    }

    @Override
    public int getIndex() {
        return colorId;
    }

    @Override
    public Color getColor() {
        return swatch;
    }

    /**
     * Matches with Color.equals; an unknown color falls back to RED's id 2.
     */
    public static int findIdByColor(Color lookup) {
        HighlightColor[] all = values();
        for (HighlightColor item : all) {
            if (item.getColor().equals(lookup)) {
                return item.getIndex();
            }
        }
        return RED.getIndex();
    }

    /**
     * An unknown id falls back to GREEN; for example, id 4 matches no entry and returns the green
     * swatch.
     */
    public static Color findColorById(int lookupId) {
        HighlightColor[] all = values();
        for (HighlightColor item : all) {
            if (item.getIndex() == lookupId) {
                return item.getColor();
            }
        }
        return GREEN.getColor();
    }

    /**
     * A null or unmatched id returns defaultValue, which may itself be null.
     */
    public static HighlightColor fromId(Integer lookupId, HighlightColor defaultValue) {
        if (lookupId == null) {
            return defaultValue;
        }
        HighlightColor[] all = values();
        for (HighlightColor item : all) {
            if (item.getIndex() == lookupId.intValue()) {
                return item;
            }
        }
        return defaultValue;
    }

    /**
     * Compares RGB values rather than Color objects, so an equal color created elsewhere still
     * matches; returns null when none does.
     */
    public static HighlightColor fromColor(Color lookup) {
        RGB key = lookup.getRGB();
        HighlightColor[] all = values();
        for (HighlightColor item : all) {
            if (item.getColor().getRGB().equals(key)) {
                return item;
            }
        }
        return null;
    }

    private HighlightColor(UiText labelKey, RGB rgb, int idValue) {
        this.labelKey = labelKey;
        colorId = idValue;
        swatch = CursorFactory.createColor(rgb);
    }
}
