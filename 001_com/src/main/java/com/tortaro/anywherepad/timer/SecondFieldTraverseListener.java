package com.tortaro.anywherepad.timer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Traverse listener that sends backward tab traversal to the hours spinner.
 * 
 *
 */
class SecondFieldTraverseListener implements TraverseListener {
    private final TimerMenu presenter;

    SecondFieldTraverseListener(final TimerMenu presenter) {
        this.presenter = presenter;
    }

    /**
     * Only backward Tab is redirected. When the hours spinner is missing or disposed, the default
     * traversal runs.
     */
    @Override
    public void keyTraversed(final TraverseEvent event) {
        // If the user used a traversal that goes in the reverse direction, we
        // want to change focus to the hours spinner.
        if (event.detail == SWT.TRAVERSE_TAB_PREVIOUS &&
                presenter.hoursPicker != null &&
                !presenter.hoursPicker.isDisposed()) {
            presenter.hoursPicker.setFocus();
            // Cancels the default traversal so focus stays on the hours spinner rather than moving
            // on.
            event.doit = false;
        }
    }
}
