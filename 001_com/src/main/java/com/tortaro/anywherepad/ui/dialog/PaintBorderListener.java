/*
 * On each paint event, draws a one-pixel rectangle around the field in borderColor; with a null
 * borderColor nothing is drawn.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;

class PaintBorderListener implements PaintListener {

    final AssigneeComposite owner;

    PaintBorderListener(AssigneeComposite owner) {
        this.owner = owner;
    }

    @Override
    public void paintControl(PaintEvent event) {
        Rectangle parentRectangle = owner.getBounds();
        if (owner.borderColor != null) {
            event.gc.setForeground(owner.borderColor.getColor());
            // Subtracting one keeps the right and bottom edges inside the area; a 100x20 field
            // draws from (0,0) to (99,19).
            event.gc.drawRectangle(0, 0, parentRectangle.width - 1,
                    parentRectangle.height - 1);
        }
    }

}
