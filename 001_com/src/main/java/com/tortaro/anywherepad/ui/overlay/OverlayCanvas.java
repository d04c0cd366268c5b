package com.tortaro.anywherepad.ui.overlay;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.utils.ColorKeyPainter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public abstract class OverlayCanvas extends Canvas {

    protected int borderWidth;
    ColorKeyPainter painter;

    protected boolean outlined = false;

    // SWT style bits: a platform-dependent background bit plus SWT.DOUBLE_BUFFERED
    public OverlayCanvas(Composite parent, int style) {
        super(parent, (AppContext.isMacOs() ? SWT.NO_BACKGROUND : SWT.TRANSPARENT)
                | SWT.DOUBLE_BUFFERED | style);
        attach(parent);
    }

    public OverlayCanvas(Composite parent) {
        super(parent, (AppContext.isMacOs() ? SWT.NO_BACKGROUND : SWT.TRANSPARENT)
                | SWT.DOUBLE_BUFFERED);
        attach(parent);
    }

    /**
     * Unlike the other constructors, this one does not call attach. It also adds style bit 8 where
     * the others take a caller style.
     */
    public OverlayCanvas(Composite parent, Object dummy) {
        super(parent, (AppContext.isMacOs() ? SWT.NO_BACKGROUND : SWT.TRANSPARENT)
                | SWT.DOUBLE_BUFFERED | 8);
    }

    /**
     * Excludes this canvas from the parent's layout and moves it above the parent.
     * 
     * @param parent
     */
    public void attach(Composite parent) {
        GridData gd = new GridData(-1, -1);
        gd.exclude = true;
        setLayoutData(gd);
        moveAbove(parent);
    }

    /**
     * Paints the overlay content.
     * 
     * @param gc
     */
    public abstract void paint(GC gc);

    /**
     * Installs a new paint listener, replacing the current one.
     */
    public synchronized void installPainter() {
        // The previous listener is removed first so that repeated calls do not stack paint
        // listeners.
        if (painter != null)
            uninstallPainter();
        // The painter calls back into paint(GC). borderWidth is passed in the colorKey position.
        painter = new OverlayPainter(this, 0, 0, borderWidth, outlined);
        addPaintListener(painter);
    }

    /**
     * The painter field keeps its value; installPainter replaces it.
     */
    synchronized void uninstallPainter() {
        removePaintListener(painter);
    }
}
