/*
 * Loads all surveys through SurveyManager on the calling thread and then hands the list to the
 * event's survey list screen on the UI thread.
 */
package com.tortaro.feature.survey.event.handler;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.survey.SurveyManager;
import com.tortaro.survey.model.Survey;
import com.tortaro.survey.filter.SurveyListScreen;

import java.util.List;

/**
 * Loads all surveys into the survey list screen.
 */
public class SurveyLoadHandler extends SurveyBaseHandler {

	@Override
	public void handleEvent(UIEvent event) {
		// The load runs before the UI hop, so only the screen update runs on the UI thread.
		List<Survey> surveyList = SurveyManager.loadAllSurveys(false);
        SwtUtils.runOnUi(() -> {
            SurveyListScreen screen = getSurveyView(event);
            // Without a valid screen the loaded list is dropped.
            if (screen != null) {
                screen.applyFilteredSurveys(surveyList, false);
            }
        }, true);
    }

}
