/*
 * Calls disposeSurvey on the event's survey list screen on the UI thread, unless the screen is
 * missing or already disposed.
 */
package com.tortaro.feature.survey.event.handler;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.survey.filter.SurveyListScreen;

/**
 * Disposes the open survey list screen
 */
public class SurveyDisposeHandler extends SurveyBaseHandler {

	@Override
	public void handleEvent(UIEvent event) {
        SwtUtils.runOnUi(() -> {
            SurveyListScreen ui = getSurveyView(event);
			// A null screen has already been reported by getSurveyView when surveys are enabled.
			if (ui != null && !ui.isDisposed()) {
				ui.disposeSurvey();
			}
        }, true);
	}

}
