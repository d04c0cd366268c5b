/*
 * Composite used as a MenuPanel's root whose preferred size ignores any width hint while the
 * owning panel is collapsed. A collapsed menu therefore keeps its own preferred width even when
 * DualViewPanel.relayout computes its size for the full content width; the height hint is always
 * passed through.
 */
package com.tortaro.ui.section;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;

class MenuComposite extends Composite {
    final MenuPanel owner;

    public MenuComposite(MenuPanel owner, Composite parent, int style) {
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
