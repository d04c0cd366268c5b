/*
 * Sets a scrolled composite's minimum content size to the component's preferred size at the
 * composite's current width. The content then wraps to the visible width, and the scroll range
 * follows the height that results.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;

public class ScrollMinSizeHelper {

    public void updateMinSize(ScrolledComposite scrollComposite, Control component) {
        Rectangle bounds = scrollComposite.getBounds();
        Point size = component.computeSize(bounds.width, SWT.DEFAULT);
        scrollComposite.setMinSize(size);
    }
}
