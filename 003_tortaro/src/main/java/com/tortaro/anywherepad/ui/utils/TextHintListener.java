/*
 * Paint listener for Text fields that draws the field's message string as grey hint text whenever
 * the field is empty.
 */
package com.tortaro.anywherepad.ui.utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Text;
import org.eclipse.wb.swt.SWTResourceManager;

public class TextHintListener implements PaintListener {
    public void paintControl(PaintEvent e) {
        GC gc = e.gc;
        Text source = ((Text) e.getSource());
        // Any typed text, even a single space, suppresses the hint.
        if (!(source.getText().length() == 0)) {
            return;
        }
        gc.setFont(UiUtils.getRegFont());
        gc.setForeground(SWTResourceManager.getColor(SWT.COLOR_GRAY));
        // Drawn 4 pixels in from the left and at the top, in the regular font.
        gc.drawText(source.getMessage(), 4, 0);
    }
}
