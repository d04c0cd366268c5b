/*
 * Closes the status popup when a mouse-down lands outside it. StatusPopup installs this as a
 * display-wide MouseDown filter while it is visible. Each event's point is converted to display
 * coordinates and tested against the popup's getBounds().
 */
package com.tortaro.anywherepad.link;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

class OutsideClickListener implements Listener
{
    final StatusPopup popup;

    OutsideClickListener(StatusPopup popup)
    {
        this.popup = popup;
    }

    @Override
    public void handleEvent (Event event)
    {
        Widget target = event.widget;
        // Events from widgets that are not Controls are ignored.
        if (target == null || !(target instanceof Control))
            return;

        // event.x and event.y are relative to the clicked control, so toDisplay maps them before
        // the bounds test.
        Point pointInput = new Point (event.x, event.y);
        Point point = ((Control) target).toDisplay (pointInput.x, pointInput.y);
        // Hiding is requested only by clearing the context's status-popup flag; the popup widget
        // itself is not touched here.
        if (!popup.getBounds().contains (point))
            popup.context.setStatusPopupShown (false);
    }
}
