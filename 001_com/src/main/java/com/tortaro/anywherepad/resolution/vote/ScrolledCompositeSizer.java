/*
 * Sets the scrollable's minimum size to the content's preferred size at the scrollable's current
 * width, with the height unbounded.
 */
package com.tortaro.anywherepad.resolution.vote;

import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.widgets.Control;

public class ScrolledCompositeSizer {

    public void updateMinSize(ScrolledComposite scrollable, Control movedComposite) {
        scrollable.setMinSize(movedComposite.computeSize(scrollable.getBounds().width, -1));
    }

}
