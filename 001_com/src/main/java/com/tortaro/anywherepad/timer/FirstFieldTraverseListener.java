package com.tortaro.anywherepad.timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Traverse listener that sends backward tab traversal to the minutes spinner.
 * 
 *
 */
class FirstFieldTraverseListener implements TraverseListener {
    private final TimerMenu presenter;

    FirstFieldTraverseListener(final TimerMenu presenter) {
        this.presenter = presenter;
    }

    /**
     * Only backward Tab is redirected. When the minutes spinner is missing or disposed, the
     * default traversal runs.
     */
    @Override
    public void keyTraversed(final TraverseEvent event) {
        // If the user used a traversal that goes in the reverse direction, we
        // want to change focus to the minutes spinner.
        if (event.detail == SWT.TRAVERSE_TAB_PREVIOUS &&
                presenter.minutesPicker != null &&
                !presenter.minutesPicker.isDisposed()) {
            presenter.minutesPicker.setFocus();
            // Cancels the default traversal so focus stays on the minutes spinner rather than
            // moving on.
            event.doit = false;
        }
    }
}
