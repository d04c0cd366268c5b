/*
 * Colour looked up by theme key and registered for theme updates so reload can re-read it; the
 * second constructor takes its colour from another ColorSource instead.
 */
package com.tortaro.ui.theme.resource;

import com.tortaro.anywherepad.ui.utils.ThemeResources;
import com.tortaro.anywherepad.utils.ColorUtils;
import com.tortaro.ui.theme.ThemeUpdateRegistry;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.graphics.Color;

public class ColorResource implements ColorSource {

    private final String spec;
    private Color color;
    private ColorSource fallback;

    public ColorResource(String spec) {
        this.spec = spec;
        color = parseColor();
        ThemeUpdateRegistry.register(this);
    }

    public ColorResource(ColorSource fallback) {
        this.spec = "";
        this.fallback = fallback;
        this.color = fallback.getColor();
        ThemeUpdateRegistry.register(this);
    }

    private Color parseColor() {
        if (StringUtils.isEmpty(spec)) {
            color = fallback.getColor();
            return color;
        }
        // Drops the first character of the theme value and parses the rest as hex.
        return ColorUtils.parseHexColor(ThemeResources.getThemeValue(spec).substring(1));
    }

    @Override
    public Color getColor() {
        return color;
    }

    /**
     * Re-reads the colour; with an empty key it takes the fallback's current colour instead.
     */
    public void reload() {
        color = parseColor();
    }
}
