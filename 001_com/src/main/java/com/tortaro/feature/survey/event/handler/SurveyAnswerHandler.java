/*
 * Resolves the survey named by an event's survey id and passes it to SurveyManager.syncSurvey on
 * the UI thread. A match in the event's survey list is preferred, and otherwise the survey is
 * loaded by id. An empty or null id skips both lookups and passes null on.
 */
package com.tortaro.feature.survey.event.handler;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.survey.SurveyManager;
import com.tortaro.survey.event.OpenSurveyData;
import com.tortaro.survey.model.Survey;
import com.tortaro.survey.model.SurveyList;

import org.apache.commons.lang3.StringUtils;

/**
 * Looks up the survey named by the event and passes it to the SurveyManager on the UI thread.
 */
public class SurveyAnswerHandler extends SurveyBaseHandler {

	@Override
	public void handleEvent(UIEvent event) {
        OpenSurveyData eventData = (OpenSurveyData) event.getEventData();
		SurveyList surveyList = eventData.getSurvey();
		String surveyId = eventData.getSurveyId();
        Survey survey = findAnswer(surveyList, surveyId);
        applyAnswer(survey);
	}

    /**
     * Calls syncSurvey directly when already on the UI thread, and hands it to SwtUtils.runOnUi
     * only from other threads.
     */
    private void applyAnswer(Survey survey) {
        if (SwtUtils.isUiThread()) {
            SurveyManager.syncSurvey(survey);
        } else {
            SwtUtils.runOnUi(() -> SurveyManager.syncSurvey(survey), true);
        }
    }

    /**
     * A null list, or an id with no match in the list, falls back to
     * SurveyManager.loadSurvey(surveyId).
     */
    private Survey findAnswer(SurveyList surveyList, String surveyId) {
        Survey survey;
        if (StringUtils.isEmpty(surveyId)) {
			survey = null;
        } else if (surveyList != null) {
            survey = findSurveyInList(surveyList, surveyId);
            if (survey == null) {
                survey = SurveyManager.loadSurvey(surveyId);
            }
		} else {
            survey = SurveyManager.loadSurvey(surveyId);
		}
        return survey;
    }

    /**
     * Scans the list and returns the first survey whose id equals surveyId, or null if none
     * matches; StringUtils.equals also accepts null ids.
     */
    private Survey findSurveyInList(SurveyList surveyList, String surveyId) {
        Survey survey = null;
        for (Survey s : surveyList.getSurveys()) {
            if (StringUtils.equals(surveyId, s.getSurveyId())) {
                survey = s;
                break;
            }
        }
        return survey;
    }

}
