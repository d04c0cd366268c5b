/*
 * Reacts to a UI event by finding the view registered for the menu bar model. When that view's
 * native widget is the main menu pad, it hands the pad to a ToolbarUpdater run on the UI thread,
 * which shows or hides the action item entry according to user preferences.
 */
package com.tortaro.anywherepad.actionitem2;

import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MenuBarModel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

public class ActionItemViewHandler extends UIEventHandler
{

    /**
     * Shows or hides the action item entry of the main menu pad.
     */
    @Override
    public void handleEvent(UIEvent uiEvent)
    {
        View aView = uiEvent.getView(MenuBarModel.class);
        // Does nothing when no view is registered for the menu bar model or when its native widget
        // is of another type.
        if(aView != null && aView.getNativeView() instanceof MainMenuPad)
        {
            MainMenuPad view = (MainMenuPad) aView.getNativeView();
            SwtUtils.runOnUi(new ToolbarUpdater(this, view), true);
        }
    }
}
