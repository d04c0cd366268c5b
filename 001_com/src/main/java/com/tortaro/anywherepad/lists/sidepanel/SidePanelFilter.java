/*
 * Display-wide mouse filter for the side panel, installed while it is shown. MouseDown records
 * whether the press was inside the panel or over the agenda popup, and a move after a press on the
 * popup sets popupClicked; these flags live until MouseUp. MouseUp stores the pull-tab y, hides
 * the panel for an outside click when no dialog is open and the press was neither inside nor on
 * the popup, then resets the flags. In auto-hide mode a move left of the panel stops its slide and
 * requests it closed.
 */
package com.tortaro.anywherepad.lists.sidepanel;

import com.tortaro.anywherepad.dialog.DialogRegistry;
import com.tortaro.anywherepad.ui.search.AbstractSearchToolbar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

class SidePanelFilter implements Listener {
    private boolean overPopup;
    private boolean popupClicked;
    private boolean pointerInside;
    final ListsSidePanel panel;

    SidePanelFilter(ListsSidePanel panel) {
        this.panel = panel;
        overPopup = false;
        popupClicked = false;
        pointerInside = false;
    }

    @Override
    public void handleEvent(Event event) {
        int eventType = event.type;
        if (eventType == SWT.MouseDown) {
            // kept until MouseUp
            pointerInside = panel.isPointerInside(event);
            overPopup = panel.isOverPopup(event);
            if (pointerInside) {
                panel.getState().setHovering(false);
            }
        } else if (eventType == SWT.MouseMove) {
            onMouseMove(event);
        } else if (eventType == SWT.MouseUp) {
            onMouseUp(event);
        }
    }

    private void onMouseMove(Event event) {
        if (overPopup) {
            popupClicked = true;
        }

        // The left-edge check runs only in auto-hide mode with a side panel attached.
        if (!panel.getState().isAutoHide() || !panel.getState().hasSidePanel()) {
            return;
        }

        Widget widget = event.widget;
        if (widget != null && panel.isControl(widget)) {
            Point loc = ((Control) widget).toDisplay(event.x, event.y);
            Rectangle bounds = panel.getScreenBounds();
            bounds.x += ListsSidePanel.pullTabWidth.getDimension() - 1;
            // Above a visible search toolbar the check is skipped; elsewhere the pointer must be
            // left of the panel's content edge, its screen x plus pullTabWidth - 1.
            if ((!panel.state.isSearchToolbarVisible()
                    || loc.y >= AbstractSearchToolbar.toolbarHeight) && loc.x < bounds.x) {
                // pointer moved left of the panel: stop the slide and mark the panel closed
                panel.slideAnimator.stop();
                panel.state.requestSidePanelOpen(false);
            }
        }
    }

    private void onMouseUp(Event event) {
        Point tabPoint = panel.mapEventPoint(event);
        if (tabPoint != null) {
            panel.state.setPullTabY(tabPoint.y);
        }

        if (!DialogRegistry.getInstance().hasOpenDialogs()
                && !pointerInside
                && !popupClicked
                && panel.isOutsideClick(event)) {
            panel.hide();
        }

        // reset meta info
        overPopup = false;
        popupClicked = false;
        pointerInside = false;
    }
}
