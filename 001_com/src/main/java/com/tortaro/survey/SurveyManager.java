/*
 * Static helpers for surveys stored in the local database. They load records into the Survey
 * model, open a survey in the viewer, mark it read, read the user's survey delta id, write objects
 * as XML, delete a survey's rows from every related table and show version or download dialogs.
 * Every record is keyed through a SurveyRequest, which fills in server and user from the logged-in
 * user. loadRecord and loadRecords catch runtime errors, so absent data gives blank records or
 * empty lists rather than failures. Connections come either from try-with-resources blocks or from
 * Database.runAction callbacks that log errors.
 */
package com.tortaro.survey;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.ui.label.RichTextFigure;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.company.config.CompanyConfig;
import com.tortaro.company.config.CompanyEntry;
import com.tortaro.common.dao.survey.MultiChoiceOptionRecord;
import com.tortaro.common.dao.survey.MultiChoiceRecord;
import com.tortaro.common.dao.survey.OrganiserRecord;
import com.tortaro.common.dao.survey.ParticipantRecord;
import com.tortaro.common.dao.survey.SurveyAnswerRecord;
import com.tortaro.common.dao.survey.SurveyBaseRecord;
import com.tortaro.common.dao.survey.SurveyCompanyRecord;
import com.tortaro.common.dao.survey.SurveyRecord;
import com.tortaro.common.dao.survey.SurveyResponseRecord;
import com.tortaro.common.dao.survey.SurveyRowRecord;
import com.tortaro.richtext.Label2;
import com.tortaro.query.survey.DeleteSurveyChoiceOptionsQuery;
import com.tortaro.query.survey.DeleteSurveyChoicesQuery;
import com.tortaro.query.survey.DeleteSurveyCompaniesQuery;
import com.tortaro.query.survey.DeleteSurveyOrganisersQuery;
import com.tortaro.query.survey.DeleteSurveyParticipantsQuery;
import com.tortaro.query.survey.DeleteSurveyQuery;
import com.tortaro.query.survey.DeleteSurveyResponseAnswersQuery;
import com.tortaro.query.survey.DeleteSurveyResponseQuery;
import com.tortaro.query.survey.DeleteSurveyRowsQuery;
import com.tortaro.survey.model.Choice;
import com.tortaro.survey.model.Response;
import com.tortaro.survey.model.Survey;
import com.tortaro.core.event.dispatch.EventDispatcher;

import java.io.Serializable;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SurveyManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(SurveyManager.class);

    private SurveyManager() {
    }

    /**
     * If the survey needs a newer app version, it shows the incompatibility dialog and returns
     * before loading answers or opening the viewer. Otherwise the stored answers replace those in
     * the survey's response, and the survey opens with a fresh event dispatcher.
     */
    public static void syncSurvey(Survey survey) {
        if (!survey.isMinVersionMet()) {
            reportIncompatibleVersion(survey.getSurveyId(), survey.getMinVersion());
            return;
        }
        
        EventDispatcher eventDispatcher = new EventDispatcher();
        
        loadAnswers(survey);
        
        SwtUtils.openDocumentViewer(survey, eventDispatcher);
    }

    /**
     * The record's keys come from a request built with deltaId as its survey id, while server and
     * user come from the logged-in user. Only the read flag is set before saving. A save error is
     * logged, not thrown.
     */
    public static void setSurveyRead(String deltaId, boolean isRead) {
        SurveyRecord record = new SurveyRecord();
        SurveyRequest context = new SurveyRequest(deltaId);
        record.fromContext(context);
        record.setRead(isRead);
        Database.runAction(
                        (SqlAction) record::save,
                        (e) -> LOGGER.error("Error found while updating the 'IS_READ' column of survey " + deltaId + " to " + isRead, e));
    }

    /**
     * Sets the record's keys from the request, and loads the remaining columns only when a
     * matching row exists. If no row exists, or a runtime error occurs, the same record is
     * returned with just the keys it had; null is never returned.
     */
    public static <T extends SurveyBaseRecord> T loadRecord(Connection connection, T record, SurveyRequest context) {
        try {
            record.fromContext(context);
            if (record.exists(connection)) {
                record.retrieveByPk(connection);
            }
        } catch (RuntimeException e) {
            LOGGER.error("An error occurred while retrieving a record for survey" + context.getSurveyId(), e);
        }
        return record;
    }

    /**
     * Returns every row that matches the keys taken from the request. On a runtime error it logs
     * and returns an empty list, so callers simply add nothing.
     */
    public static <T extends SurveyBaseRecord> List<T> loadRecords(Connection connection, T record, SurveyRequest context) {
        try {
            record.fromContext(context);
            record.configureKeys();
            return TableRecord.findAllByPk(connection, record);
        } catch (RuntimeException e) {
            LOGGER.error("No records found for " + record.getClass().getSimpleName() + " of survey " + context.getSurveyId() + ". Returning an empty list.");
            return new ArrayList<>();
        }
    }

    /**
     * Returns 0 when no connection can be opened, which differs from the -1 that queryDeltaId
     * gives for a missing value.
     */
    public static int getSurveyDeltaId() {
        try (Connection connection = Database.getConnection(true)) {
            return queryDeltaId(connection);
        } catch (SQLException e) {
            LOGGER.error("Error while trying to get a connection to the local DB", e);
            return 0;
        }
    }
    
    /**
     * Reads SURVEY_DELTA_ID from the user row keyed by the logged-in server and user. A stored
     * "42" gives 42, while a null or non-numeric value makes parseInt throw, and the method
     * returns -1.
     */
    public static int queryDeltaId(final Connection connection) {
        SurveyRequest context = new SurveyRequest(null);
        DmsUserTable table = new DmsUserTable();
        table.setRetrieveFields("SURVEY_DELTA_ID");
        table.setValue("SERVER_ID", context.getServerId());
        table.setValue("USER_ID", context.getCurrentUserId());
        table.retrieveByPk(connection);
        try {
            return Integer.parseInt(table.getSurveyDeltaId());
        } catch (NumberFormatException e) {
            LOGGER.info("No surveyDeltaID found for user with id " + context.getCurrentUserId() + " from server " + context.getServerId() + " in local DB. Returning -1.");
        }
        return -1;
    }

    /**
     * Writes the object with the Simple XML Persister. Any failure is logged and gives an empty
     * string.
     */
    public static String toXml(Serializable object) {
        Serializer serializer = new Persister();
        StringWriter writer = new StringWriter();
        try {
            serializer.write(object, writer);
            return writer.toString();
        } catch (Exception e) {
            LOGGER.error("Unable to convert a " + object.getClass().getSimpleName() + " object to XML String", e);
        }
        return "";
    }

    public static Survey loadSurvey(String surveyId) {
        return loadSurvey(new SurveyRequest(surveyId));
    }

    /**
     * Loads the survey with all its details. It returns null only when opening or closing the
     * connection throws SQLException.
     */
    public static Survey loadSurvey(SurveyRequest request) {
        try (Connection connection = Database.getConnection(true)) {
            return loadSurveyData(connection, request, true);
        } catch (SQLException e) {
            LOGGER.error("Error while getting survey data from local db", e);
        }
        return null;
    }

    /**
     * Order of loading: the survey record, organisers, participants, the response, then companies.
     * With loadDetails set, rows, answers and choices with their options follow. Answers are added
     * to the response already set on the survey. The request is stored on the survey and also
     * changed here, since each choice writes its question number into it.
     */
    public static Survey loadSurveyData(Connection connection, SurveyRequest context, boolean loadDetails) {
        SurveyRecord surveyRecord = loadRecord(connection, new SurveyRecord(), context);
        Survey survey = surveyRecord.toModel();
        survey.setContext(context);
        
        List<OrganiserRecord> organisers = loadRecords(connection, new OrganiserRecord(), context);
        for (OrganiserRecord dto : organisers) {
            survey.addOrganiser(dto.toModel());
        }

        List<ParticipantRecord> participants = loadRecords(connection, new ParticipantRecord(), context);
        for (ParticipantRecord dto : participants) {
            survey.addParticipant(dto.toModel());
        }

        SurveyResponseRecord surveyResponseRecord = loadRecord(connection, new SurveyResponseRecord(), context);
        Response survey_response = surveyResponseRecord.toModel();
        survey.setResponse(survey_response);
        
        // Combines the survey's company rows with the two workspace values stored on the survey
        // record.
        CompanyConfig companyConfig = new CompanyConfig();
        companyConfig.setCompanyList(loadCompanies(connection, context));
        companyConfig.setPre(surveyRecord.getPrecomputedWorkspace());
        companyConfig.setPrim(surveyRecord.getPrimaryWorkspace());
        survey.setCompanyInfo(companyConfig);
        
        // Without details, the rows, answers and choices of the survey stay empty.
        if (!loadDetails) {
            return survey;
        }
        
        List<SurveyRowRecord> rows = loadRecords(connection, new SurveyRowRecord(), context);
        for (SurveyRowRecord row : rows) {
            survey.addRow(row.toModel());
        }

        List<SurveyAnswerRecord> surveyAnswers = loadRecords(connection, new SurveyAnswerRecord(), context);
        for (SurveyAnswerRecord dto : surveyAnswers) {
            survey_response.addAnswer(dto.toModel());
        }

        List<MultiChoiceRecord> choices = loadRecords(connection, new MultiChoiceRecord(), context);
        for (MultiChoiceRecord dto : choices) {
            Choice choice = dto.toModel();
            MultiChoiceOptionRecord optionRecord = new MultiChoiceOptionRecord();
            // The choice id becomes the request's question number so that the option record's keys
            // select only this choice's options. Unlike the other lookups, a runtime error from
            // this findAllByPk is not caught here.
            context.setQuestionNumber(dto.getMcId().intValue());
            optionRecord.fromOptionContext(context);
            List<MultiChoiceOptionRecord> options = TableRecord.findAllByPk(connection, optionRecord);
            for (MultiChoiceOptionRecord option : options) {
                choice.addOption(option.toModel());
            }
            survey.addChoice(choice);
        }
        return survey;
    }

    private static List<CompanyEntry> loadCompanies(Connection connection, SurveyRequest context) {
        List<CompanyEntry> entities = new ArrayList<>();
        List<SurveyCompanyRecord> records = loadRecords(connection, new SurveyCompanyRecord(), context);
        for (SurveyCompanyRecord record : records) {
            CompanyEntry entity = record.toCompanyEntity();
            entities.add(entity);
        }
        return entities;
    }

    /**
     * Lists the surveys whose SERVER_ID and CREATE_BY match the fields that fromContext sets from
     * the logged-in user. The request object is shared: its survey id is replaced for each record
     * and it is handed to every loaded Survey. On SQLException, the surveys already loaded are
     * returned.
     */
    public static List<Survey> loadAllSurveys(boolean loadDetails) {
        List<Survey> surveys = new ArrayList<>();
        SurveyRecord toQuery = new SurveyRecord();
        SurveyRequest context = new SurveyRequest(null);
        toQuery.fromContext(context);

        try (Connection connection = Database.getConnection(true)) {
            List<SurveyRecord> records = TableRecord.findAllByFields(connection, toQuery, "SERVER_ID", "CREATE_BY");
            for (SurveyRecord surveyRecord : records) {
                context.setSurveyId(surveyRecord.getSurveyId());
                surveys.add(loadSurveyData(connection, context, loadDetails));
            }
        } catch (SQLException e) {
            LOGGER.error("Error while retrieving all surveys from the local DB", e);
        }
        return surveys;
    }

    public static void loadAnswers(Survey survey) {
        SurveyRequest context = new SurveyRequest(survey.getSurveyId());
        // A fetched survey may carry no response; it gets an empty one, as one read from the DB has.
        if (survey.getResponse() == null) {
            survey.setResponse(new Response());
        }
        Response answers = survey.getResponse();
        answers.clearAnswers();
        // Answers were cleared first, so if this read fails the response is left with no answers
        // and the error is logged.
        Database.runActionOnConnection(
                        (connection) -> {
                            List<SurveyAnswerRecord> surveyAnswers = loadRecords(connection, new SurveyAnswerRecord(), context);
                            for (SurveyAnswerRecord dto : surveyAnswers) {
                                answers.addAnswer(dto.toModel());
                            }
                        },
                        (e) -> LOGGER.error("Error while retrieving answers for survey " + survey.getSurveyId() + " from the local DB.", e));
    }

    /**
     * Ratio of the configured line length to 300. For example, 450 gives 1.5. The trailing dot
     * makes the division floating point.
     */
    public static double getSignatureLineScale() {
        int lineLength = SurveyConstants.SIGNATURE_LINE_LENGTH;
        return lineLength / 300.;
    }
    
    /**
     * Runs the whole deletion through Database.runAction, which logs any error that escapes.
     */
    public static void deleteSurveyRecords(final String surveyId) {
        Database.runAction((c) -> {
            deleteSurveyData(c, surveyId);
        }, (e) -> LOGGER.error(String.format("Unable to delete records associated to survey %s", surveyId), e));
    }

    /**
     * The survey row is deleted first, and the other tables follow. Each of the later helpers logs
     * its own SQLException and carries on, so one failing table does not stop the rest.
     */
    public static void deleteSurveyData(final Connection connection, final String surveyId) {
        LOGGER.info(String.format("Deleting records of survey: %s...", surveyId));
        deleteSurveyRecord(connection, surveyId);
        deleteOrganisers(connection, surveyId);
        deleteParticipants(connection, surveyId);
        deleteRows(connection, surveyId);
        deleteChoices(connection, surveyId);
        deleteChoiceOptions(connection, surveyId);
        deleteResponses(connection, surveyId);
        deleteAnswers(connection, surveyId);
        deleteCompanies(connection, surveyId);
    }
    
    // A failure here is logged and rethrown, so the remaining deletions are skipped
    @SneakyThrows
    private static void deleteSurveyRecord(final Connection connection, final String surveyId) {
        try {
            new DeleteSurveyQuery(surveyId).executeOn(connection);
        } catch (SQLException e) {
            LOGGER.error(String.format("Cannot delete survey: %s", surveyId), e);
            // SneakyThrows lets this checked exception leave without a throws clause, so it
            // reaches the error handler given to Database.runAction.
            throw e;
        }
    }
    
    private static void deleteOrganisers(final Connection connection, final String surveyId) {
        try {
            new DeleteSurveyOrganisersQuery(surveyId).executeOn(connection);
        } catch (SQLException e) {
            LOGGER.error(String.format("Cannot delete survey organisers of survey: %s", surveyId), e);
        }
    }
    
    private static void deleteParticipants(final Connection connection, final String surveyId) {
        try {
            new DeleteSurveyParticipantsQuery(surveyId).executeOn(connection);
        } catch (SQLException e) {
            LOGGER.error(String.format("Cannot delete survey participants of survey: %s", surveyId), e);
        }
    }
    
    private static void deleteRows(final Connection connection, final String surveyId) {
        try {
            new DeleteSurveyRowsQuery(surveyId).executeOn(connection);
        } catch (SQLException e) {
            LOGGER.error(String.format("Cannot delete survey rows of survey: %s", surveyId), e);
        }
    }

    private static void deleteChoices(final Connection connection, final String surveyId) {
        try {
            new DeleteSurveyChoicesQuery(surveyId).executeOn(connection);
        } catch (SQLException e) {
            LOGGER.error(String.format("Cannot delete survey choices of survey: %s", surveyId), e);
        }
    }
    
    private static void deleteChoiceOptions(final Connection connection, final String surveyId) {
        try {
            new DeleteSurveyChoiceOptionsQuery(surveyId).executeOn(connection);
        } catch (SQLException e) {
            LOGGER.error(String.format("Cannot delete survey choice options of survey: %s", surveyId), e);
        }
    }
    
    public static void deleteResponses(final Connection connection, final String surveyId) {
        try {
            new DeleteSurveyResponseQuery(surveyId).executeOn(connection);
        } catch (SQLException e) {
            LOGGER.error(String.format("Cannot delete survey response of survey: %s", surveyId), e);
        }
    }

    public static void deleteAnswers(final Connection connection, final String surveyId) {
        try {
            new DeleteSurveyResponseAnswersQuery(surveyId).executeOn(connection);
        } catch (SQLException e) {
            LOGGER.error("Cannot delete survey answers of survey with id " + surveyId, e);
        }
    }
    
    public static void deleteCompanies(final Connection connection, final String surveyId) {
        try {
            new DeleteSurveyCompaniesQuery(surveyId).executeOn(connection);
        } catch (SQLException e) {
            LOGGER.error("Cannot delete survey companies of survey with id " + surveyId, e);
        }
    }

    /**
     * For example, clamp(12, 0, 10) gives 10 and clamp(-3, 0, 10) gives 0. If min exceeds max, the
     * result is always max.
     */
    public static int clamp(int value, int min, int max) {
        return Math.min(max, Math.max(min, value));
    }
    
    /**
     * Both constants are "*", so the title gets two asterisks: the first in the
     * INCOMPATIBLE_MESSAGE colour and the second in the mandatory text colour.
     */
    public static void addFormValidation(RichTextFigure title) {
        title.appendText(SurveyConstants.MANDATORY_MARK, SurveyConstants.INCOMPATIBLE_MESSAGE);
        title.appendText(SurveyConstants.MANDATORY_SYMBOL, SurveyConstants.MANDATORY_TEXT);
    }

    /**
     * When the required version is empty, the generic error message is shown instead of one naming
     * a version.
     */
    public static void reportIncompatibleVersion(String surveyId, String minVersion) {
        LOGGER.info("Survey " + surveyId + " needs a minimum version of " + minVersion + " and cannot be properly displayed by this app v" + AppContext.getAppVersion());
        if (StringUtils.isEmpty(minVersion)) {
            reportIncompatibleVersionError();
            return;
        }
        showDownloadErrorDialog(MessageKey.SURVEY_INCOMPATIBLE_VERSION.bind(minVersion));
    }

    /**
     * Intended to be used when we should know the minimum version but we don't
     */
    public static void reportIncompatibleVersionError() {
        showDownloadErrorDialog(MessageKey.SURVEY_INCOMPATIBLE_VERSION_ERROR);
    }

    /**
     * Both version messages go through this dialog, which carries the installer link.
     * reportDownloadError shows a plain info dialog instead.
     */
    private static void showDownloadErrorDialog(Label2 msg) {
        DialogFactory.showInstallerLink(MessageKey.SURVEY_DOWNLOAD_ERROR_TITLE, msg);
    }

    public static void reportDownloadError(Label2 msg) {
        DialogFactory.showInfo(MessageKey.SURVEY_DOWNLOAD_ERROR_TITLE, msg);
    }

}
