/*
 * Closes the event's survey list screen on the UI thread, and skips a screen that is missing or
 * already disposed.
 */
package com.tortaro.feature.survey.event.handler;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.survey.filter.SurveyListScreen;

/**
 * Closes the open survey list screen
 */
public class SurveyCloseHandler extends SurveyBaseHandler {

	@Override
	public void handleEvent(UIEvent event) {
        // The screen is looked up inside the UI task, so it is found, checked and closed on one
        // thread.
        SwtUtils.runOnUi(() -> {
            SurveyListScreen ui = getSurveyView(event);
            if (ui != null && !ui.isDisposed()) {
                ui.close();
            }
        }, true);
    }
}
