/*
 * Display-wide mouse filter that closes the floating side viewer when the pointer acts outside it;
 * SideViewerPanel installs it for MouseUp and MouseMove, and it reads and changes that panel's
 * shared document and slide animator. A mouse-up on any control except an ExcludedWidget records
 * the pointer's y and closes the viewer if the point lies outside the panel's rectangle. Mouse
 * movement closes an attached viewer once the pointer passes the side viewer width.
 */
package com.tortaro.anywherepad.sidepage;

import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;
import com.tortaro.anywherepad.link.NewViewerScreen;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Widget;

class SideViewerFocusFilter implements Listener {
    final SideViewerPanel owner;

    SideViewerFocusFilter(SideViewerPanel sideViewerPanel) {
        this.owner = sideViewerPanel;
    }

    @Override
    public void handleEvent(Event event) {
        final int eventType = event.type;
        if (eventType == SWT.MouseUp) {
            handlePressEvent(event);
        }
        if (eventType == SWT.MouseMove) {
            handleReleaseEvent(event);
        }
    }

    private void handlePressEvent(Event event) {
        final Widget clicked = event.widget;
        if (clicked != null && Control.class.isInstance(clicked)
                && !(clicked instanceof ExcludedWidget)) {
            // Both the click and the panel's own location are mapped into shell coordinates, so
            // the containment test compares points in the same space.
            final Point coord = owner.getDisplay().map(
                    (Control) clicked, owner.getShell(), event.x, event.y);
            final Point location = owner.getDisplay().map(
                    owner.getParent(), owner.getShell(), owner.getLocation());
            final Point size = owner.getSize();
            final Rectangle frame = new Rectangle(
                    location.x, location.y, size.x, size.y);
            // The y is recorded for every qualifying click, whether it lands inside or outside the
            // panel.
            owner.document.setLastPointerY(coord.y);
            if (!frame.contains(coord)) {
                // close toggle panel
                owner.document.setSideViewerOpen(false);
            }
        }
    }

    private void handleReleaseEvent(Event event) {
        if (!owner.document.isSideViewerAttached()) {
            return;
        }
        final Widget released = event.widget;
        if (released != null && Control.class.isInstance(released)) {
            final Shell shell = owner.getShell();
            // Example with a width of 200 and a toolbar height of 40 while the toolbar shows: a
            // pointer at (250, 30) keeps the panel open, and one at (250, 60) stops the running
            // slide and then closes it.
            final Point coord = shell.getDisplay().map(
                    (Control) released, shell, event.x, event.y);
            // outside the panel: below the search toolbar (when shown) and right of the panel width
            if ((!owner.document.isSearchToolbarVisible() || coord.y > AbstractSearchToolbar.toolbarHeight)
                  && coord.x > NewViewerScreen.sideViewerWidthKey.getValue()) {
                // close the slide out panel
                owner.slideAnimator.stop();
                owner.document.setSideViewerOpen(false);
            }
        }
    }
}
