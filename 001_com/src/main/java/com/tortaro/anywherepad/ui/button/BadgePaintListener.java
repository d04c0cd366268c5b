/*
 * Forwards each SWT paint event on a BadgeCanvas to that canvas's package-private paint method,
 * which does all of the drawing.
 */
package com.tortaro.anywherepad.ui.button;

import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;

/* The listener callback delegate class */
class BadgePaintListener implements PaintListener {
    final BadgeCanvas badge;

    BadgePaintListener(BadgeCanvas badge) {
        this.badge = badge;
    }

    @Override
    public void paintControl(PaintEvent e) {
        badge.paint(e);
    }
}
