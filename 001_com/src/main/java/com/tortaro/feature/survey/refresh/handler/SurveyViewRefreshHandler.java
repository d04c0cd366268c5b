/*
 * Handles a refresh event by taking the event's MenuBarModel view and, when its native view is a
 * MainMenuPad, refreshing that pad on the UI thread. A missing view or a view of any other type is
 * ignored.
 */
package com.tortaro.feature.survey.refresh.handler;

import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MenuBarModel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.view.View;

/**
 * Refreshes the main menu pad on the UI thread
 */
public class SurveyViewRefreshHandler extends UIEventHandler {

    @Override
    public void handleEvent(UIEvent event) {
        View view = event.getView(MenuBarModel.class);
        if (view != null) {
            Object nativeView = view.getNativeView();
            // The instanceof check also rejects a null native view.
            if (nativeView instanceof MainMenuPad) {
                MainMenuPad menuPad = (MainMenuPad) nativeView;
                SwtUtils.runOnUi(() -> menuPad.refresh(), true);
            }
        }
    }

}
