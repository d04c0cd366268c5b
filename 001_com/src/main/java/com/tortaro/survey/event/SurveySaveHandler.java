/*
 * Writes a fetched SurveyList to the local database in one transaction, then raises a UI event.
 * The save runs only when the list's delta id is newer than the stored one. It then saves the
 * delta, and each survey is either deleted or written out as records: the survey itself, its
 * organisers, participants, rows, choices with their options, companies, and its submitted
 * response with answers. Afterwards it opens the requested survey, or redisplays the survey list
 * if the main menu pad is shown.
 */
package com.tortaro.survey.event;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.a.E.b.a.j.model.AnnotationPromptModel;
import com.tortaro.common.dao.survey.RecordFactory;
import com.tortaro.common.dao.survey.SurveyCompanyRecord;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;
import com.tortaro.survey.SurveyManager;
import com.tortaro.survey.SurveyRequest;
import com.tortaro.survey.model.Choice;
import com.tortaro.survey.model.Response;
import com.tortaro.survey.model.Survey;
import com.tortaro.survey.model.SurveyList;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.DatabaseEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.handler.DatabaseEventHandler;

import java.sql.Connection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurveySaveHandler extends DatabaseEventHandler {
    private static final Logger logger = LoggerFactory.getLogger(SurveySaveHandler.class);

    @Override
    public void handleEvent(DatabaseEvent event) {
        SurveySaveData eventData = (SurveySaveData) event.getEventData();
        // Saving first lets the survey that is opened or redisplayed read the new data.
        saveSurveys(eventData.getSurvey());
        showSurveyAfterSave(eventData);
    }

    private void saveSurveys(SurveyList surveys) {
        logger.info("Saving survey data to local DB");
        Database.inTransaction(
                conn -> {
                    // A delta that is older or equal returns early, so the transaction makes no
                    // changes.
                    if (!shouldSave(surveys, conn)) {
                        return;
                    }

                    surveys.saveDelta(conn);
                    for (Survey survey : surveys.getSurveys()) {
                        // Surveys flagged for deletion in the incoming list have their local data
                        // removed instead of saved.
                        if (survey.isDeleteRequested()) {
                            SurveyManager.deleteSurveyData(conn, survey.getSurveyId());
                        }
                        else {
                            saveSurvey(survey, conn);
                        }
                    }
                    logger.info(surveys.getSurveys().size() + " surveys successfully saved.");
                },
                error -> logger.error("Error while saving surveys to the DB", error));
    }

    private void showSurveyAfterSave(SurveySaveData eventData) {
        String surveyId = eventData.getSurveyId();
        // Opening needs both the flag and a non-empty id. A fetch-all has an empty id and
        // openAfterSave false, so it falls through to the list refresh.
        if (eventData.getOpenAfterSave() && StringUtils.isNotEmpty(surveyId)) {
            Application.raiseEvent(Events
                    .newUIEvent(SurveyEventCode.OPEN_SURVEY, new OpenSurveyData(eventData.getSurvey(), surveyId),
                            AnnotationPromptModel.class)
                    .build());
        }
        else if (MainMenuPad.isShown()) {
            Application.raiseEvent(
                    Events.newUIEvent(SurveyEventCode.DISPLAY_SURVEYS,
                            AnnotationPromptModel.class).build());
        }
    }

    private boolean shouldSave(SurveyList surveys, Connection conn) {
        int currentDeltaId = SurveyManager.queryDeltaId(conn);
        int incomingDeltaId = surveys.getDeltaId();
        // Strictly greater: an incoming 5 over a stored 5 is skipped, while 6 over 5 is saved.
        boolean shouldSave = incomingDeltaId > currentDeltaId;
        logger.info("shouldSave = " + shouldSave + " because the incoming delta ID is "
                + incomingDeltaId + " and the current delta ID is " + currentDeltaId);
        return shouldSave;
    }

    /** Saves the survey to local DB. */
    private void saveSurvey(Survey survey, Connection conn) {
        logger.info("Saving contents of survey " + survey.getSurveyId() + " to local DB");
        String surveyId = survey.getSurveyId();

        // One request object is shared by every record of this survey. setQuestionNumber changes
        // it inside the choice loop, so it still holds the last choice's number when companies and
        // the response are saved.
        SurveyRequest request = new SurveyRequest(surveyId);
        saveItem(survey, conn, request);
        saveSurveyItems(survey.getOrganisers(), conn, request);
        saveSurveyItems(survey.getParticipants(), conn, request);
        saveSurveyItems(survey.getRows(), conn, request);

        for (Choice choice : survey.getChoices()) {
            // The choice id's int value becomes the question number for the choice record and for
            // its option records.
            request.setQuestionNumber(choice.getChoiceId().intValue());
            saveItem(choice, conn, request);
            saveSurveyItems(choice.getOptions(), conn, request);
        }

        CompanyConfig companyConfig = survey.getCompanyInfo();
        if (companyConfig != null) {
            saveCompanies(companyConfig.getCompanyList(), conn, request);
        }

        Response response = survey.getResponse();
        // A response without a submit date is treated as no response, and any stored response for
        // this survey is cleared.
        if (response == null || response.getSubmitDate() == null) {
            logger.info("No response found for survey " + surveyId + ". No response to save.");

            // Clear any locally stored response of this survey
            SurveyManager.deleteResponses(conn, surveyId);
            return;
        }

        saveItem(response, conn, request);

        // Delete the stored answers before saving the current ones
        SurveyManager.deleteAnswers(conn, surveyId);
        saveSurveyItems(response.getAnswers(), conn, request);
    }

    /** Saves the list of company records to the local DB */
    void saveCompanies(List<CompanyEntry> companies, Connection conn, SurveyRequest request) {
        // One record object is reused for every company, and only the company id changes on each
        // pass.
        SurveyCompanyRecord surveyCompany = new SurveyCompanyRecord();
        // The key is reset to server, creator, survey and company ids, so exists checks a single
        // link between a survey and a company.
        surveyCompany.clearPKFields();
        surveyCompany.fromContext(request);
        surveyCompany.addPKFields("SERVER_ID");
        surveyCompany.addPKFields("CREATE_BY");
        surveyCompany.addPKFields("SURVEY_ID");
        surveyCompany.addPKFields("COMPANY_ID");

        for (CompanyEntry entry : companies) {
            surveyCompany.setCompanyId(entry.getId());
            // Insert-if-absent: companies already linked to the survey are left as they are.
            if (!surveyCompany.exists(conn)) {
                surveyCompany.insert(conn);
            }
        }
    }

    private void saveSurveyItems(List<? extends RecordFactory> items, Connection conn,
            SurveyRequest request) {
        // A null list is skipped, so surveys without organisers, participants, rows or options
        // save without error.
        if (items == null) {
            return;
        }

        for (RecordFactory item : items) {
            saveItem(item, conn, request);
        }
    }

    private void saveItem(RecordFactory item, Connection conn, SurveyRequest request) {
        // Null items are skipped. Otherwise the item builds its record from the shared request and
        // saves it on the transaction's connection.
        if (item == null) {
            return;
        }

        item.create(request).save(conn);
    }
}
