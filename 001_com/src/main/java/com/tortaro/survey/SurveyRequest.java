/*
 * Carries the keys used to find survey records: server, survey id, user, row number and question
 * number. Callers set the survey id and numbers, and the same object is changed and reused across
 * several loads. The server and user ids are filled in from the logged-in user the first time they
 * are read while empty, and are kept after that.
 */
package com.tortaro.survey;

import com.tortaro.anywherepad.context.AppContext;

import org.apache.commons.lang3.StringUtils;

public class SurveyRequest {
    private String     serverId;
    private String     surveyId;
    private String     userId;
    private int        rowNumber;
    private int        questionNumber;

    public SurveyRequest(String surveyId) {
        this.surveyId = surveyId;
    }

    public String getServerId() {
        if (serverId == null || StringUtils.isEmpty(serverId)) {
            // Once resolved, the value is cached, so a later change of login user is not seen
            // unless the setter clears it.
            serverId = AppContext.getLoginUser().getServerId();
        }
        return serverId;
    }

    public String getSurveyId() {
        return surveyId;
    }

    public String getUserId() {
        if (userId == null || StringUtils.isEmpty(userId)) {
            userId = AppContext.getLoginUser().getUserId();
        }
        return userId;
    }

    public String getCurrentUserId() {
        return getUserId();
    }

    public int getRowNumber() {
        return rowNumber;
    }

    public int getQuestionNumber() {
        return questionNumber;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setSurveyId(String surveyId) {
        this.surveyId = surveyId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setRowNumber(int rowNumber) {
        this.rowNumber = rowNumber;
    }

    public void setQuestionNumber(int questionNumber) {
        this.questionNumber = questionNumber;
    }

}
