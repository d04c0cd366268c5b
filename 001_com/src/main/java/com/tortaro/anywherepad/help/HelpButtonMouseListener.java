package com.tortaro.anywherepad.help;

import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;

class HelpButtonMouseListener extends MouseAdapter
{
    private final HelpPanel helpPanel;

    HelpButtonMouseListener(final HelpPanel owner)
    {
        helpPanel = owner;
    }

    /**
     * Hides or shows the drop down menu under the Help button, in response to the user pressing
     * the left mouse button.
     */
    @Override
    public void mouseDown(final MouseEvent event)
    {
        // Only button 1, the left button, toggles the menu; all other buttons are ignored.
        if (event.button != 1)
        {
            return;
        }
        if (helpPanel.moreMenu.isVisible())
        {
            helpPanel.moreMenu.hide();
        }
        else
        {
            // Showing goes through positionMenu, which places the menu against moreMenuLabel.
            helpPanel.positionMenu(helpPanel.moreMenu, helpPanel.moreMenuLabel);
        }
    }
}
