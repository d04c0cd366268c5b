/*
 * Picks the first font in a list under which text fits a width, wrapping to at most maxLines lines
 * when one line is too wide.
 */
package com.tortaro.pagefit;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.text.wrap.TextWrapper2;

import java.util.Collections;
import java.util.List;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;

public class FontFitter {
    private final int maxLines;

    public FontFitter(int maxLines) {
        this.maxLines = maxLines;
    }

    public FitResult fit(int maxWidth, String text, List<Font> fonts, Control ctrl) {
        // An empty list falls back to the control's own font.
        List<Font> ft = fonts.isEmpty() ? Collections.singletonList(ctrl.getFont()) : fonts;
        Font fit = null;
        String wt = text;

        GC gc = new GC(ctrl);
        for (int i = 0; i < ft.size(); i++) {
            fit = ft.get(i);
            gc.setFont(fit);
            // The unwrapped text is measured first; fitting on one line wins at once, unchanged.
            if (gc.textExtent(text).x <= maxWidth) {
                gc.dispose();
                return new FitResult(fit, text);
            }

            wt = TextWrapper2.createSWT(fit, maxWidth)
                    .maxLines(maxLines)
                    .build()
                    .wrap(text);

            // A wrap that ends in the ellipsis is treated as cut short, so the next font is tried.
            if (!wt.endsWith(UiText.ELLIPSIS.getText())) {
                gc.dispose();
                return new FitResult(fit, wt);
            }
        }

        // When every font needs the ellipsis, the last font is returned with its wrapped text.
        gc.dispose();
        return new FitResult(fit, wt);
    }
}
