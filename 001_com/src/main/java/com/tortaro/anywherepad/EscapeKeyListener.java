/*
 * Handles traversal on the progress shell: Escape marks the run cancelled only when the shell was
 * built as cancellable, and Escape is always stopped from doing its default traversal.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

final class EscapeKeyListener implements TraverseListener {

    final boolean closeOnTraverse;

    EscapeKeyListener(boolean closeOnTraverse) {
        this.closeOnTraverse = closeOnTraverse;
    }

    @Override
    public void keyTraversed(TraverseEvent event) {
        switch (event.detail) {
            case SWT.TRAVERSE_ESCAPE:
                if (this.closeOnTraverse) {
                    ProgressBarDialog.setCancelled(true);
                }
                // This is set even when the run can't be cancelled, so Escape never carries out
                // its own default action on the progress shell.
                event.doit = false;
                break;
        }
    }
}
