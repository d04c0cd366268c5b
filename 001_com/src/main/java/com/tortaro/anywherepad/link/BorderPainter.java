/*
 * Paints a two-pixel solid outline in the system widget-border colour around the canvas that
 * StatusPopup builds each time it is shown. StatusPopup registers one instance as that canvas's
 * paint listener.
 */
package com.tortaro.anywherepad.link;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Display;

class BorderPainter implements PaintListener
{
    final Canvas canvas;
    final StatusPopup popup;

    BorderPainter(StatusPopup popup, Canvas canvas)
    {
        this.popup = popup;
        this.canvas = canvas;
    }

    @Override
    public void paintControl (PaintEvent event)
    {
        int width = 2;
        int style = SWT.LINE_SOLID;

        event.gc.setBackground (Display.getCurrent().getSystemColor (SWT.COLOR_WIDGET_BORDER));
        event.gc.setForeground (Display.getCurrent().getSystemColor (SWT.COLOR_WIDGET_BORDER));

        Rectangle bounds = canvas.getBounds();
        // The canvas bounds are in the popup's coordinates, but the GC draws in the canvas's own.
        // The popup's FillLayout margin of 1 places the canvas at (1,1), so subtracting one gives,
        // for bounds (1,1,200,80), the rectangle (0,0,200,80) at the canvas's drawing origin.
        Rectangle area = new Rectangle (bounds.x - 1, bounds.y - 1, bounds.width, bounds.height);
        event.gc.setLineWidth (width);
        event.gc.setLineStyle (style);
        event.gc.drawRectangle (area);
    }
}
