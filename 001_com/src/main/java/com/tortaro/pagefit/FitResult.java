/*
 * Immutable pair of a font picked by FontFitter and the text to draw with it; neither may be null.
 */
package com.tortaro.pagefit;

import java.util.Objects;

import org.eclipse.swt.graphics.Font;

public class FitResult {
    private final Font font;
    private final String text;

    FitResult(Font font, String text) {
        this.font = Objects.requireNonNull(font);
        this.text = Objects.requireNonNull(text);
    }

    public Font getFont() {
        return font;
    }

    public String getText() {
        return text;
    }
}
