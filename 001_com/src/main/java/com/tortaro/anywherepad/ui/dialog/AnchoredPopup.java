/*
 * Sizes a popup panel to its preferred size, then places it centered on the shell or just above an
 * anchor canvas. With an anchor, the anchor's location is mapped into shell coordinates and the
 * popup's bottom edge is put at the anchor's top. That rectangle goes to keepInBounds along with
 * the shell's width and height at origin zero.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.button.PopupPanel;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Shell;

public abstract class AnchoredPopup extends PopupPanel {

    private Canvas anchor;
    
    public AnchoredPopup(Shell parent) {
        this(parent, null);
    }
    
    public AnchoredPopup(Shell parent, Canvas anchor) {
        super(parent);
        this.anchor = anchor;
        setUseThemeBackground(true);
    }
    
    @Override
    protected void createControls() {
        // The size must be set first, because createContent reads getSize() to shift the popup
        // upward by its own height.
        setSize(this.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
        if (anchor == null) {
            SwtUtils.centerControlOnShell(getShell(), this);
        } else {
            createContent();
        }
    }
    
    private void createContent() {
        Point anchorPoint = anchor.getLocation();
        Point popupSize = this.getSize();
        Point diff = getDisplay().map(anchor.getParent(), getShell(), anchorPoint.x, anchorPoint.y);
        // For example, an anchor mapped to (100, 300) with a 200x80 popup gives a location of
        // (100, 220), so the popup ends where the anchor begins.
        Point popupLocation = new Point(diff.x, diff.y-popupSize.y);
        Rectangle r = new Rectangle(popupLocation.x, popupLocation.y, popupSize.x, popupSize.y);
        Rectangle bounds = getShell().getBounds();
        bounds.x = 0; 
        bounds.y = 0;
        r = SwtUiUtils.keepInBounds(r, bounds);
        
        setLocation(r.x, r.y);
    }
}
