/*
 * Traverse listener that sets doit to true for Escape, Return, page next/previous and tab
 * next/previous. Other traversal kinds keep whatever doit value they arrived with.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class TraverseAllowListener implements Listener {
    @Override
    public void handleEvent(final Event event) {
        switch (event.detail) {
            case SWT.TRAVERSE_ESCAPE:
            case SWT.TRAVERSE_PAGE_NEXT:
            case SWT.TRAVERSE_PAGE_PREVIOUS:
            case SWT.TRAVERSE_RETURN:
            case SWT.TRAVERSE_TAB_NEXT:
            case SWT.TRAVERSE_TAB_PREVIOUS:
                event.doit = true;
                break;
            default:
                break;
        }
    }

}
