/*
 * Makes sure the meeting and agenda cover PDF templates for a meeting exist locally and are
 * recorded in the database, and sets their file paths on the meeting. ensureCoverTemplates chooses
 * each template id: the company's own id when usable, otherwise the application default. It then
 * asks ServerDataUtils whether each id's folder is accessible, and if either is not, it runs
 * downloadAndSaveTemplates on the UI thread. That method hands a background thread to a task
 * builder. The thread passes both ids through storeTemplate, which either downloads the template
 * into a shared DataBatch or reads its stored path. It then saves the whole batch in one
 * transaction. The type codes "M" and "A" select the meeting or the agenda path.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.PdfTemplate;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.download.DataBatch;
import com.tortaro.cache.ImageCache;
import com.tortaro.meetingcalendar.company.CompanyCache;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Util class for cover templates.
 */
public class CoverTemplates
{
    private static final Logger logger = LoggerFactory.getLogger(CoverTemplates.class);

    private CoverTemplates() {
        // private constructor to hide implicit public one
    }

    /**
     * Ensures that we have cover templates stored in our database.
     * @param meeting the meeting to ensure cover templates for
     */
    public static void ensureCoverTemplates(final RemoteMeetingDetails meeting)
    {
        // The company can be null here, and both id choices below allow for that.
        final Company company = CompanyCache.getInstance().getCompany(meeting.getCompanyId());
        // The company's id is used only when it is non-blank and is not the text "null" in any
        // letter case. For example, a stored value of "NULL" falls back to AppContext's default
        // id.
        final String meetingCoverTemplateId = (company != null && StringUtils.isNotBlank(company.getMeetingCoverTemplateId()) && !StringUtils.equalsIgnoreCase("null", company.getMeetingCoverTemplateId()))
            ? company.getMeetingCoverTemplateId()
            : AppContext.getMeetingCoverTemplateId();
        final String agendaCoverTemplateId = (company != null && StringUtils.isNotBlank(company.getAgendaCoverTemplateId()) && !StringUtils.equalsIgnoreCase("null", company.getAgendaCoverTemplateId()))
            ? company.getAgendaCoverTemplateId()
            : AppContext.getAgendaCoverTemplateId();
        // Both checks are done before branching so that the lambda below can capture them as final
        // values and storeTemplate does not need to recheck.
        boolean isMeetingCoverExist = ServerDataUtils.isFolderAccessible(meetingCoverTemplateId);
        boolean isAgendaCoverExist = ServerDataUtils.isFolderAccessible(agendaCoverTemplateId);

        // When both folders are accessible this method does nothing, so the meeting's template
        // paths are not set here in that case.
        if (!isMeetingCoverExist || !isAgendaCoverExist)
        {
            // The work is started from the UI thread. From any other thread it is posted with
            // SwtUtils.runOnUi.
            if (SwtUtils.isUiThread())
            {
                downloadAndSaveTemplates(meetingCoverTemplateId, agendaCoverTemplateId, meeting, isMeetingCoverExist, isAgendaCoverExist);
            } else
            {
                SwtUtils.runOnUi(() -> downloadAndSaveTemplates(meetingCoverTemplateId, agendaCoverTemplateId, meeting, isMeetingCoverExist, isAgendaCoverExist), true);
            }
        }
    }

    private static void downloadAndSaveTemplates(final String meetingCoverTemplateId, final String agendaCoverTemplateId, final RemoteMeetingDetails meeting, final boolean isMeetingCoverExist, final boolean isAgendaCoverExist) {
        // The please-wait text labels the task, and the download and database work runs on the
        // thread passed to runThread.
        BuilderFactory.newTaskBuilder(MessageKey.GEN_PLS_WAIT.getText())
                .runThread(new Thread(() -> {
                    // Collects one row per template that is actually downloaded. Templates that
                    // already exist add nothing.
                    final DataBatch templateFiles = new DataBatch();
                    try
                    {
                        storeTemplate(templateFiles, meetingCoverTemplateId, "M", meeting, isMeetingCoverExist);
                        storeTemplate(templateFiles, agendaCoverTemplateId, "A", meeting, isAgendaCoverExist);
                    } catch (final IOException e) {
                        logger.error("Unable to download default PDF templates", e);
                    }
                    try (final Connection conn = Database.getConnection(false))
                    {
                        saveTemplates(templateFiles, conn);
                    }
                    catch (final SQLException  sqe)
                    {
                        logger.error("Error in saving default pdf template", sqe);
                    }
                }));
    }

    /**
     * SneakyThrows lets a SQLException from rollback escape undeclared. The caller's SQLException
     * handler then logs it.
     */
    @SneakyThrows
    private static void saveTemplates(final DataBatch templateFiles, final Connection conn) {
        try
        {
            // The batch rows are committed together. Any failure during save or commit rolls all
            // of them back.
            templateFiles.save(conn);
            conn.commit();
        }catch (final Exception e) // NOPMD
        {
            logger.warn("An error occurred while saving default pdf template.", e);
            conn.rollback();
        }
    }

    /**
     * Checks the folder itself and then delegates, for callers that have not checked it yet.
     */
    public static void storeTemplate(final DataBatch templateFiles, final String defaultMeetingCoverId, final String type, final RemoteMeetingDetails meeting) throws IOException {
        final boolean isMeetingCoverExist = ServerDataUtils.isFolderAccessible(defaultMeetingCoverId);
        storeTemplate(templateFiles, defaultMeetingCoverId, type, meeting, isMeetingCoverExist);
    }

    /**
     * A blank id or the exact text "null" does nothing. This check is case-sensitive, unlike the
     * one in ensureCoverTemplates.
     */
    public static void storeTemplate(final DataBatch templateFiles, final String defaultMeetingCoverId, final String type, final RemoteMeetingDetails meeting, final boolean isMeetingCoverExist) throws IOException {
        if (!(StringUtils.isBlank(defaultMeetingCoverId) || "null".equals(defaultMeetingCoverId))) {
            // fetch/save template
            if (!isMeetingCoverExist) {
                downloadTemplate(templateFiles, defaultMeetingCoverId, type, meeting);
            } else {
                // Existing template: its path comes from the database, or is an empty string if
                // that lookup fails.
                final String templatePath = loadTemplateFile(defaultMeetingCoverId);

                // In this branch a type other than "M" or "A" leaves the meeting unchanged.
                if ("M".equals(type)) {
                    meeting.setMeetingCoverTemplateFilePath(templatePath);
                } else if ("A".equals(type)) {
                    meeting.setAgendaCoverTemplateFilePath(templatePath);
                }
            }
        }
    }

    private static void downloadTemplate(final DataBatch templateFiles, final String defaultMeetingCoverId, final String templateType, final RemoteMeetingDetails meeting)
    {
        final String path = downloadTemplateFile(defaultMeetingCoverId);
        // A blank path means the download returned no file. No row is queued and the meeting keeps
        // its old path.
        if (!StringUtils.isBlank(path))
        {
            templateFiles.addRow(defaultMeetingCoverId, templateType, path);
            // Any type other than "M" is treated here as the agenda template.
            if ("M".equals(templateType))
            {
                meeting.setMeetingCoverTemplateFilePath(path);
            } else
            {
                meeting.setAgendaCoverTemplateFilePath(path);
            }
        }
    }

    /**
     * Returns an empty string when the connection or the lookup throws. The error is only logged.
     */
    private static String loadTemplateFile(final String defaultTemplateId)
    {
        String templatePath = "";
        try (final Connection conn = Database.getConnection(true);) {
            templatePath = ServerDataUtils.getTemplateFilePath(conn, defaultTemplateId);
        } catch (final Exception e) {
            logger.error(e.getMessage(), e);
        }

        return templatePath;
    }

    /**
     * Downloads a single template.
     * @param templateId ID of the cover template.
     * @return path of the downloaded file
     */
    public static String downloadTemplateFile(final String templateId) {
        logger.info("downloading PDF Template: " + templateId);

        final Map<String, String> inputParams = new HashMap<>();

        inputParams.put("TEMPLATE_ID", templateId);
        // Sends TEMPLATE_ID to the DMS cover-template servlet and stores the file under the server
        // directory for this template id.
        final File templateFile = DmsConnector.downloadFile(AppContext.getDmsUrl() + "/jsp/ge/servlet/DownloadCoverTemplatesServlet", inputParams, AppFiles.getServerDir(templateId).getAbsolutePath(), templateId, templateId, null, false);
        // A null file from the download becomes an empty string, which downloadTemplate treats as
        // failure.
        return templateFile != null ? templateFile.getAbsolutePath() : "";
    }

    /**
     * Saves the cover templates to the PDF Template table.
     */
    public static void saveTemplateRecord(final String templateId, final String templateType, final String templatePath, final Connection conn) {
        try {
            // Builds one PdfTemplate row from the id, type and path, the current time, and the
            // login user's id and server id.
            final PdfTemplate template = new PdfTemplate();

            template.setValue("TEMPLATE_ID", templateId);
            template.setValue("TEMPLATE_TYPE", templateType);
            template.setValue("TEMPLATE_FILE_PATH", templatePath);
            template.setValue("CREATE_DATE", new Date());
            template.setValue("CREATE_BY", AppContext.getLoginUser().getUserId());
            template.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
            template.save(conn);

            // The cache key is the text from the last separator onward, separator included. For
            // example, "dir/sub/T1" gives "/sub"→ no: it gives "/T1". A path without a separator
            // makes substring(-1) throw, which the catch below logs after the row is already
            // saved.
            ImageCache.deleteDocument(templatePath.substring(templatePath.lastIndexOf(File.separator)));
        } catch (final Exception e) {
            logger.error(e.getMessage(), e);
        }
    }
}
