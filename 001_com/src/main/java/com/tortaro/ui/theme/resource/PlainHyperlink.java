/*
 * Hyperlink subclass built with a fixed default style; the constructor turns off underline, cursor
 * and touch before clearing listeners, and setFocus always declines.
 */
package com.tortaro.ui.theme.resource;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Hyperlink;

/**
 * Hyperlink stripped of its mouse and focus behaviour, used as plain text.
 */
public class PlainHyperlink extends Hyperlink {

    public PlainHyperlink(Composite parent) {
        this(parent, 1074003968);
    }

    public PlainHyperlink(Composite parent, int style) {
        super(parent, style);

        setEnabled(true);
        setTouchEnabled(false);
        setUnderlined(false);
        setCursor(null);

        // Runs after super, so the listeners Hyperlink registered in its own constructor are the
        // ones found and removed; any listener added later for these events stays.
        for (Listener listener : getListeners(SWT.MouseEnter)) {
            removeListener(SWT.MouseEnter, listener);
        }
        for (Listener listener : getListeners(SWT.MouseDown)) {
            removeListener(SWT.MouseDown, listener);
        }
        for (Listener listener : getListeners(SWT.MouseExit)) {
            removeListener(SWT.MouseExit, listener);
        }
        for (Listener listener : getListeners(SWT.FocusIn)) {
            removeListener(SWT.FocusIn, listener);
        }
    }

    /**
     * Returning false reports that focus was not taken.
     */
    @Override
    public boolean setFocus() {
        return false;
    }
}
