/*
 * Cancels only the Escape traversal on whatever control it is added to, so Escape cannot close
 * that shell.
 */
package com.tortaro.anywherepad.agendavote.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

final class EscapeTraverseBlocker implements TraverseListener {
    @Override
    public void keyTraversed(TraverseEvent e) {
        if (e.detail == SWT.TRAVERSE_ESCAPE) {
            e.doit = false;
        }
    }
}
