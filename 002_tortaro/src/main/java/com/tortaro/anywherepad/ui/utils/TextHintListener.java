/*
 * Paints a grey hint over an SWT Text box while it is empty, using the text's message string. When
 * the box holds any text, the paint event does nothing.
 */
package com.tortaro.anywherepad.ui.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class TextHintListener implements PaintListener {

    /**
     * This is the font for the hint; the no-argument constructor takes it from
     * UiUtils.getRegFont().
     */
    private Font regFont;

    public TextHintListener() {
        regFont = UiUtils.getRegFont();
    }

    public TextHintListener(Font font) {
        this.regFont = font;
    }

    public void paintControl( PaintEvent e ) {
        GC gc = e.gc;

        Text source = (Text) e.getSource();

        if (source.getText().length() != 0) {
            return;
        }

        gc.setBackground(source.getBackground());

        // getBounds is given relative to the parent, so x and y are reset to start at the
        // control's own corner (one pixel further left), keeping its width and height.
        Rectangle bounds = source.getBounds();
        bounds.x = -1;
        bounds.y = 0;
        gc.fillRectangle(bounds);

        gc.setFont(regFont);
        gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_DARK_GRAY));

        // The hint is placed at (2, 4) on Mac and at (5, 0) on other platforms.
        int x = AnywherePadEngine.isMac() ? 2 : 5;
        int y = AnywherePadEngine.isMac() ? 4 : 0;

        gc.drawText(source.getMessage(), x, y);

    }

}
