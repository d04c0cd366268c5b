/*
 * Composite used as a DualViewPanel's root whose preferred size ignores any width hint while the
 * panel is collapsed, so the parent's layout sees the panel's own preferred width instead of the
 * width it offers; the height hint is always passed through.
 */
package com.tortaro.ui.section;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class PanelComposite extends Composite {
    final DualViewPanel owner;

    public PanelComposite(DualViewPanel owner, Composite parent, int style) {
        super(parent, style);
        this.owner = owner;
    }

    @Override
    public Point computeSize(int wHint, int hHint, boolean changed) {
        if (owner.collapsed) {
            return super.computeSize(SWT.DEFAULT, hHint, changed);
        } else {
            return super.computeSize(wHint, hHint, changed);
        }
    }
}
