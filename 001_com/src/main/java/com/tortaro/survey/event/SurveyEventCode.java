/*
 * Event codes the survey module raises. The registrar binds each of them to a handler class.
 */
package com.tortaro.survey.event;

import com.tortaro.azelf.core.IEventCode;

public enum SurveyEventCode implements IEventCode {
    DISPLAY_SURVEYS,
    SELECT_SURVEY_MENU,
    OPEN_SURVEY,
    GET_SURVEYS_FROM_PORTAL,
    SAVE_SURVEYS_TO_LOCAL_DB,
    DELETE_EXPIRED_OVERDUE_SURVEYS
}
