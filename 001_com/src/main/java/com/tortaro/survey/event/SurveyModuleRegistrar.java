/*
 * Startup task that binds the survey event codes, plus the two VotingEvent refresh-animation
 * events, to their handler classes through Application.registerHandler. It registers them in three
 * groups: fetch, save and UI.
 */
package com.tortaro.survey.event;

import com.tortaro.anywherepad.Task;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.feature.survey.event.handler.SurveyAnswerHandler;
import com.tortaro.feature.survey.event.handler.SurveyCloseHandler;
import com.tortaro.feature.survey.event.handler.SurveyDisposeHandler;
import com.tortaro.feature.survey.event.handler.SurveyLoadHandler;
import com.tortaro.feature.survey.refresh.handler.SurveyViewRefreshHandler;
import com.tortaro.azelf.core.Application;

public class SurveyModuleRegistrar implements Task {

    @Override
    public void execute() {
        registerFetchHandlers();
        registerSaveHandlers();
        registerUiHandlers();
    }

    private void registerFetchHandlers() {
        // Portal fetch. On success its handler raises SAVE_SURVEYS_TO_LOCAL_DB, so that save
        // handler also has to be registered.
        Application.registerHandler(SurveyEventCode.GET_SURVEYS_FROM_PORTAL, SurveyRefreshHandler.class);
    }

    private void registerSaveHandlers() {
        Application.registerHandler(SurveyEventCode.SAVE_SURVEYS_TO_LOCAL_DB, SurveySaveHandler.class);
        Application.registerHandler(SurveyEventCode.DELETE_EXPIRED_OVERDUE_SURVEYS, DeleteExpiredSurveysHandler.class);
    }

    private void registerUiHandlers() {
        Application.registerHandler(SurveyEventCode.DISPLAY_SURVEYS, SurveyLoadHandler.class);
        // The start and stop refresh-animation events from VotingEvent go to the survey dispose
        // and close handlers.
        Application.registerHandler(VotingEvent.START_REFRESH_ANIMATION, SurveyDisposeHandler.class);
        Application.registerHandler(VotingEvent.STOP_REFRESH_ANIMATION, SurveyCloseHandler.class);
        Application.registerHandler(SurveyEventCode.SELECT_SURVEY_MENU, SurveyViewRefreshHandler.class);

        Application.registerHandler(SurveyEventCode.OPEN_SURVEY, SurveyAnswerHandler.class);
    }
}
