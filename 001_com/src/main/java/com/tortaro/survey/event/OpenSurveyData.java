/*
 * Event payload for opening a survey. It carries the survey id and, optionally, a survey list that
 * is already loaded.
 */
package com.tortaro.survey.event;

import com.tortaro.survey.model.SurveyList;
import com.tortaro.azelf.event.data.EventData;

public class OpenSurveyData extends EventData {
    private final SurveyList survey;
    private final String surveyId;

    /**
     * Used when only the id is known, so getSurvey returns null.
     */
    public OpenSurveyData(String surveyId) {
        this(null, surveyId);
    }

    public OpenSurveyData(SurveyList survey, String surveyId) {
        this.survey = survey;
        this.surveyId = surveyId;
    }

    public SurveyList getSurvey() {
        return survey;
    }

    public String getSurveyId() {
        return surveyId;
    }

}
