package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog that centres on its parent shell or, when given an anchor canvas, is placed relative to
 * the anchor and kept within the display.
 */
public abstract class AnchoredWindow extends BaseDialog {

    private Canvas anchor;

    /**
     * @param parent : The parent Shell of this Window
     */
    public AnchoredWindow(Shell parent) {
        this(parent, SWT.NONE);
    }

    /**
     * @param parent : The parent Shell of this Window
     * @param style  : The style of the shell. See SWT Shell StyleConstants for details.
     */
    public AnchoredWindow(Shell parent, int style) {
        this(parent, style, null);
    }

    /**
     * @param parent : The parent Shell of this Window
     * @param style  : The style of the shell. See SWT Shell StyleConstants for details.
     * @param anchor : The Canvas to anchor this Shell onto.
     */
    public AnchoredWindow(Shell parent, int style, Canvas anchor) {
        super(parent, style);
        this.anchor = anchor;
    }

    @Override
    protected void positionShell() {
        // With no anchor, the shell is centred on the parent shell.
        if (anchor == null) {
            SwtUtils.centerControlOnShell(getParentShell(), getShell());
        } else {
            positionAtAnchor();
        }
    }

    /**
     * Compute the required pixel value to completely display the contents of this dialog, then set this dialog's size
     * to the required value.
     */
    public void fitToContent(Composite parent) {
        this.getShell().setSize(computeContentSize(parent));
    }

    /**
     * Compute and return the size required for the shell to completely display the contents of this dialog.
     */
    private Point computeContentSize(Composite parent) {
        // Force a layout computation of the shell.
        // We have to do this here in order to get an accurate size of our
        // parent composite.
        Shell theShell = this.getShell();

        // The layout must run before computeSize so the parent composite reports a size that
        // reflects its children.
        theShell.layout();
        Point prefComPt = parent.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // computeTrim adds the shell's borders and title area to the client size, so the result is
        // the outer shell size.
        Rectangle rcT = theShell.computeTrim(0, 0, prefComPt.x, prefComPt.y);
        return new Point(rcT.width, rcT.height);
    }

    private void positionAtAnchor() {
        Shell theShell = this.getShell();
        Rectangle clientArea = this.getParentShell().getDisplay().getClientArea();
        Point startLoc = anchor.getLocation();
        Point prefSize = theShell.getSize();
        // x is the anchor's left edge in display coordinates. y is the anchor's display top plus
        // its location y, minus the shell height. Example: anchor origin on display (300, 500),
        // location (20, 40), shell height 150 gives (300, 390).
        Point tlAbs = new Point(anchor.toDisplay(startLoc.x, 0).x - startLoc.x, anchor.toDisplay(0, startLoc.y).y - prefSize.y);

        // Keep the shell within the display's client area
        Rectangle tentProps = new Rectangle(tlAbs.x, tlAbs.y, prefSize.x, prefSize.y);
        Rectangle props = SwtUiUtils.keepInBounds(tentProps, clientArea);

        // Only the adjusted position is applied; the shell keeps the size set earlier, so size it
        // before show.
        theShell.setLocation(props.x, props.y);
    }

}
