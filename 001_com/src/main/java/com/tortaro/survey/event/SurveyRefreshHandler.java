/*
 * Runs the portal fetch for a NetworkEvent carrying SurveyRefreshData. A good result goes to the
 * save handler by raising SAVE_SURVEYS_TO_LOCAL_DB with the same survey id, and reportErrors is
 * passed as openAfterSave. A list carrying an error goes to handlePortalError. An interrupted or
 * failed request can show an offline dialog and opens the locally stored survey.
 * STOP_REFRESH_ANIMATION is raised at the end on every path.
 */
package com.tortaro.survey.event;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.survey.SurveyManager;
import com.tortaro.survey.model.SurveyList;
import com.tortaro.a.E.b.a.j.model.AnnotationPromptModel;
import com.tortaro.richtext.BareText;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;

import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles fetching of survey list from portal, then save those to local DB.
 */
public class SurveyRefreshHandler extends NetworkEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(SurveyRefreshHandler.class);

    @Override
    public void handleEvent(NetworkEvent event) {
        // The cast relies on every GET_SURVEYS_FROM_PORTAL event carrying SurveyRefreshData.
        SurveyRefreshData eventData = (SurveyRefreshData) event.getEventData();

        try {
            logger.info("Getting surveys from portal");
            SurveyList surveyList = SurveyFetcher.getInstance().appendEndpoint(eventData.getSurveyId());
            // The fetcher returns errors inside the list instead of throwing, so they are checked
            // here and nothing is saved.
            if (surveyList.hasError()) {
                handlePortalError(surveyList.getError(), eventData);
                return;
            }

            Application.raiseEvent(Events
                    .newDatabaseEvent(
                            SurveyEventCode.SAVE_SURVEYS_TO_LOCAL_DB,
                            new SurveySaveData(surveyList, eventData.getSurveyId(), eventData.getReportErrors()))
                    .build());
        }
        catch (InterruptedException | ExecutionException e) {
            // Show the offline error if requested while offline
            if (AppContext.isDmsOffline() && eventData.getShowOfflineError()) {
                DialogFactory.showModalInfo(MessageKey.SURVEY_REFRESH_ITEM_LIST_OFFLINE_ERROR);
            }
            // Open the survey with the locally stored data
            if (eventData.getReportErrors()) {
                Application.raiseEvent(Events
                        .newUIEvent(SurveyEventCode.OPEN_SURVEY, new OpenSurveyData(eventData.getSurveyId()),
                                AnnotationPromptModel.class)
                        .build());
            }
            logger.error("Error on survey retrieval from portal", e);
        }
        finally {
            // Sits in finally, so the animation stops after success, after a portal error and
            // after a failed fetch alike.
            Application.raiseEvent(
                    Events.newUIEvent(VotingEvent.STOP_REFRESH_ANIMATION,
                            AnnotationPromptModel.class).build());
        }
    }

    /**
     * Logs every portal error but shows it to the user only when reportErrors is set.
     */
    private void handlePortalError(ErrorResponse err, SurveyRefreshData errorData) {
        logger.error(err.getCleanMessage());
        if (!errorData.getReportErrors()) {
            return;
        }

        // Error code 10075 is reported through the survey manager
        if ("10075".equals(err.getCode())) {
            SurveyManager.reportIncompatibleVersion(errorData.getSurveyId(), errorData.getSurveyTitle());
        }
        // If other error, show general error message
        else {
            DialogFactory.showErrorDialog(MessageKey.SURVEY_DOWNLOAD_ERROR_TITLE,
                    new BareText(err.getCleanMessage()));
        }
    }
}
