/*
 * Payload for SAVE_SURVEYS_TO_LOCAL_DB. It holds the fetched survey list, the survey id that was
 * requested, and whether the save handler should open that survey once it is saved.
 */
package com.tortaro.survey.event;

import com.tortaro.survey.model.SurveyList;
import com.tortaro.azelf.event.data.EventData;

public class SurveySaveData extends EventData {
    private final SurveyList survey;
    private final String surveyId;
    private final boolean openAfterSave;

    public SurveySaveData(SurveyList survey, String surveyId, boolean openAfterSave) {
        this.survey = survey;
        this.surveyId = surveyId;
        this.openAfterSave = openAfterSave;
    }

    public SurveyList getSurvey() {
        return survey;
    }

    public boolean getOpenAfterSave() {
        return openAfterSave;
    }

    public String getSurveyId() {
        return surveyId;
    }

}
