/*
 * Display-wide listener that HelpTooltipController installs for MouseDown and MouseWheel while
 * tooltips are shown. It converts each event's position to display coordinates and ignores presses
 * that land on a tooltip or on the help button. For any other press it closes the help button's
 * menu, or hides the tooltips when no usable button or toolbar exists.
 */
package com.tortaro.anywherepad.help;

import com.tortaro.anywherepad.ui.toolbar.HelpButton;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

class TooltipFilterListener
        implements Listener
{
    final HelpTooltipController controller;

    TooltipFilterListener(
            final HelpTooltipController tooltipController)
    {
        this.controller = tooltipController;
    }

    @Override
    public void handleEvent(
            Event event)
    {
        Widget eventWidget = event.widget;
        // Only events from Composite widgets are handled; those from any other widget are ignored.
        if (eventWidget == null || !(eventWidget instanceof Composite))
        {
            return;
        }

        // Converts to display coordinates so the point can be compared with the display-coordinate
        // bounds kept by the tooltip locators.
        Point targetPoint = ((Composite) eventWidget).toDisplay(event.x, event.y);
        org.eclipse.draw2d.geometry.Point drawTargetPoint = new org.eclipse.draw2d.geometry.Point(targetPoint.x,
                targetPoint.y);

        if (controller.viewerToolbar != null)
        {
            HelpButton helpButton = controller.viewerToolbar.getHelpButton();
            Rectangle helpButtonBounds = null;
            if (helpButton != null && !helpButton.isDisposed())
            {
                org.eclipse.swt.graphics.Rectangle buttonBounds = helpButton.getBounds();
                // The button's bounds are relative to its parent, so they are converted through
                // the parent to display coordinates.
                Point buttonDisplayPoint = helpButton.getParent().toDisplay(buttonBounds.x, buttonBounds.y);
                helpButtonBounds = new Rectangle(buttonDisplayPoint.x, buttonDisplayPoint.y, buttonBounds.width,
                        buttonBounds.height);
            }
            // A missing tooltip counts as clear, so in that case only a press on the help button
            // is kept from closing the help.
            if (!(controller.tooltip == null || controller.tooltip.isClearOfTooltips(drawTargetPoint))
                    || (helpButtonBounds != null && helpButtonBounds.contains(drawTargetPoint)))
            {
                return;
            }
            // A live help button is closed through setMenuVisible(false); otherwise the tooltips
            // are hidden directly.
            if (helpButton != null && !helpButton.isDisposed())
                helpButton.setMenuVisible(false);
            else
                controller.setTooltipsVisible(false);
        }
        else
        {
            controller.setTooltipsVisible(false);
        }
    }
}
