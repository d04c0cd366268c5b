/*
 * Acts as a display-wide mouse-down filter that hides the post-it when a click lands outside it.
 * It does nothing while any dialog is open. Holding the controller's lock, it also stops unless
 * the post-it composite is showing and the clicked widget is a control. It then builds the post-it
 * region in display coordinates, adds the popup region, and asks the controller whether the click
 * counts as outside.
 */
package com.tortaro.anywherepad.ui.postit2;

import com.tortaro.anywherepad.dialog.DialogRegistry;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Region;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

class ClickOutsideListener implements Listener
{
    final PostItController owner;

    ClickOutsideListener(PostItController owner)
    {
        this.owner = owner;
    }

    @Override
    public void handleEvent(Event event)
    {
        if (DialogRegistry.getInstance().hasOpenDialogs())
        {
            // there is an open dialog, so don't do anything
            return;
        }

        synchronized (owner.lock)
        {
            if (owner.shell == null || owner.shell.isDisposed() || !owner.shell.isVisible())
            {
                return;
            }

            Widget eventWidget = event.widget;

            if (eventWidget == null || !owner.isControl(eventWidget))
            {
                return;
            }
            Control controlWidget = (Control) eventWidget;

            // The click point is in display coordinates, the same space the region is translated
            // into.
            Point absoluteClickPoint = controlWidget.toDisplay(event.x, event.y);

            if (owner.content == null || owner.content.isDisposed())
            {
                return;
            }

            // The composite's location is relative to its parent, so it is converted to display
            // coordinates before the region is translated by it.
            Point location = owner.shell.getLocation();

            location = owner.shell.getParent().toDisplay(location);

            Region postItRegion = owner.content.getRegion();
            // transform the region coordinates to the display's coordinates
            postItRegion.translate(location);
            // and add the coordinates for the post-it's popups:
            postItRegion.add(owner.content.getPopupRegion());

            boolean outsideClick = owner.isOutsideClick(controlWidget.getShell(),
                    postItRegion.contains(absoluteClickPoint));
            if (outsideClick)
            {
                owner.model.getPostItHost().hide();
            }

            postItRegion.dispose();
        }
    }
}
