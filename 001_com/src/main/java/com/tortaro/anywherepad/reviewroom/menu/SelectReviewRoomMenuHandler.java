/*
 * Handles the review room menu selection event. It looks up the view for MenuBarModel and, if that
 * view's native view is a MainMenuPad, has the pad select the review room menu through a
 * NativeViewRefresher run on the UI thread.
 */
package com.tortaro.anywherepad.reviewroom.menu;

import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MenuBarModel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

public class SelectReviewRoomMenuHandler extends UIEventHandler {

    @Override
    public void handleEvent(UIEvent event) {
        View view = event.getView(MenuBarModel.class);
        // If no view is found, or its native view is of another type, the event is dropped without
        // error.
        if (view != null && view.getNativeView() instanceof MainMenuPad) {
            MainMenuPad n = (MainMenuPad) view.getNativeView();
            SwtUtils.runOnUi(new NativeViewRefresher(this, n), true);
        }
    }

}
