/*
 * Runnable for the UI thread that shows the main menu pad's action item entry when the user's
 * preferences enable action items, and hides it otherwise.
 */
package com.tortaro.anywherepad.actionitem2;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;

class ToolbarUpdater implements Runnable
{
    final MainMenuPad view;
    final ActionItemViewHandler owner;
    
    ToolbarUpdater(ActionItemViewHandler owner, MainMenuPad view)
    {
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run()
    {
        // The preference is read each time run executes, so the result reflects its value at run
        // time, not at construction.
        if(AppContext.getUserPrefs().isActionItemEnabled())
        {
            view.showActionItems();
        }
        else
        {
            view.hideActionItems();
        }
    }
}
