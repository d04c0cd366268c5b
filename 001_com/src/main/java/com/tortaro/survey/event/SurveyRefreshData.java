/*
 * Event payload for a portal survey fetch. It holds the survey id, whether failures are shown to
 * the user (later passed on as openAfterSave), whether to show an offline dialog, and the title
 * used when reporting an incompatible version.
 */
package com.tortaro.survey.event;

import com.tortaro.azelf.event.data.EventData;

public class SurveyRefreshData extends EventData {
    private static final long serialVersionUID = -7195449896037899441L;

    private final String surveyId;
    private final boolean reportErrors;
    private final boolean showOfflineError;
    private final String surveyTitle;

    /**
     * Fetch-all form: empty survey id, errors not reported and no title, so the save handler
     * refreshes the list instead of opening a survey.
     */
    public SurveyRefreshData(boolean showOfflineError) {
        this("", false, showOfflineError, null);
    }

    public SurveyRefreshData(String surveyId, boolean reportErrors, boolean showOfflineError, String surveyTitle) {
        this.surveyId = surveyId;
        this.reportErrors = reportErrors;
        this.showOfflineError = showOfflineError;
        this.surveyTitle = surveyTitle;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public boolean getReportErrors() {
        return reportErrors;
    }

    public boolean getShowOfflineError() {
        return showOfflineError;
    }

    public String getSurveyTitle() {
        return surveyTitle;
    }
}
