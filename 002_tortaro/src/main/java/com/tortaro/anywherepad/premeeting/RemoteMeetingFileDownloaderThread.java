/*
 * Runs as its own thread to bring a remote meeting's cover templates and agenda files onto local
 * disk and record them in the local database. One connection serves the whole run: template work
 * comes first, then the meeting files, and a single commit at the end keeps whatever was saved
 * before any early return. A SQLException rolls that work back instead. The file pass first
 * decides what to fetch and totals the sizes for the progress bar, then downloads each file,
 * checks it arrived and saves a DocumentRecord. Failures are reported through the shared
 * JoinStatusWrapper, interrupts are polled between steps, and the SWT display is woken on every
 * exit from run.
 */
package com.tortaro.anywherepad.premeeting;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.db.record.PDFTemplateRecord;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.DBUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.anywherepad.utils.MeetingUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.filesys.FileSystemOperations;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.ui.screen.viewer.ImageCacher;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class RemoteMeetingFileDownloaderThread extends Thread
{
    private final Logger logger = LogManager.getLogger(RemoteMeetingFileDownloaderThread.class);
    private RemoteMeetingDetails rmDetails;
    private JoinStatusWrapper joinStat;
    private String checkingMsg;
    /**
     * When true, files last modified at or before lastUpdatedDate that are already on disk with a
     * matching record are skipped entirely, including their annotation fetch.
     */
    private boolean isUpdating;
    private long lastUpdatedDate;
    
    /**
     * Full download: isUpdating is false, so the -1 date is never compared.
     */
    public RemoteMeetingFileDownloaderThread(final RemoteMeetingDetails details, final JoinStatusWrapper joinStatus)
    {
        this(details, joinStatus, false, -1);
    }

    public RemoteMeetingFileDownloaderThread(final RemoteMeetingDetails details, final JoinStatusWrapper joinStatus, boolean isUpdating, long lastUpdatedDate)
    {
        this.rmDetails = details;
        this.joinStat = joinStatus;
        this.isUpdating = isUpdating;
        this.lastUpdatedDate = lastUpdatedDate;
    }
    
    public void run()
    {
        // Nothing to fetch, but the display is still woken so a UI thread sleeping on this
        // thread's result resumes.
        if (rmDetails == null) {
            System.out.println("Waking up.");
            SWTUtils.getDisplay().wake();
            return;
        }
        Connection conn = null;
        try {
            conn = ConnectionManager.getConnection();
            if(StringUtils.isEmpty(checkingMsg)) {
                checkingMsg = Messages.info_check_files.getMessage();
            }
            // Templates before files, on the same connection, so the single commit below covers
            // both kinds of record.
            downloadPDFTemplates(conn);
            downloadMeetingFiles(conn);
            conn.commit();
        } catch (SQLException e) {
            logger.error(e);
            // Undoes any template or document records saved earlier in this run.
            if (conn != null) {
                try {
                    conn.rollback();
                } catch (SQLException e1) {
                    logger.error(e1);
                }
            }
        } catch (IOException e) {
            logger.error(e);
        } finally {
            // Runs after success and after every caught failure, so the UI thread is always
            // released.
            System.out.println("Waking up.");
            SWTUtils.getDisplay().wake();
            if(conn != null) {
                try {
                    ConnectionManager.closeConnection();
                } catch (SQLException e) {
                    logger.error(e);
                }
            }
        }
    }

    /**
     * The value is epoch milliseconds as text, e.g. "1000" gives a Date one second after the
     * epoch. Null or empty gives null, and non-numeric text throws NumberFormatException.
     */
    private Date parseFileSysDate(String dateVal)
    {
        if (StringUtils.isEmpty(dateVal)) {
            return null;
        }
        return new Date(Long.valueOf(dateVal));
    }

    /**
     * Works in two passes: the first builds the download list and its total size, and the second
     * fetches each listed file. The first failed or cancelled file ends the method, so the files
     * after it are left undone.
     */
    private void downloadMeetingFiles(Connection conn)
    {
        UserPreference pref = UserPreference.getInstance();
        ArrayList<FileDetails> downloadList = new ArrayList<FileDetails>();
        int downloadedSize = 0;
        int totalDownloadSize = 0;
        for (AgendaDetails agendaDetails : rmDetails.getAgendas()) {
            for (FileDetails fileDetail : agendaDetails.getFiles()) {
                if (isInterrupted()) {
                    return;
                }
                // After this cleanup the loop carries on: a file the user cannot view is never
                // queued below, but its annotations are still fetched.
                if (!fileDetail.currentUserCanViewFile(rmDetails.getOrganisers())) {
                    // The check uses the converted size, so a "0" or empty converted size falls
                    // back to the original size.
                    if(BinderUtils.documentfileExists(fileDetail.getDocId(), fileDetail.getName(), getFileSize(fileDetail.getConvertedSize(), fileDetail.getSize()))) {
                        File file = BinderUtils.getDownloadedDocumentfile(fileDetail.getDocId(), fileDetail.getName());
                        BinderUtils.deleteFolder(file.getParentFile());
                        BinderUtils.deleteDocumentFromCache(fileDetail.getDocId());
                    }
                }
                // Example: with lastUpdatedDate 5000, a file modified at 4000 that is already
                // present is skipped. One modified at 6000 falls through and is re-checked.
                if (isUpdating && ( (fileDetail.getLastModDtLong() <= lastUpdatedDate && documentFileAndRecordExists(fileDetail, conn)))) {
                    continue;
                }
                // documentFileAndRecordExists also fills blank sizes on fileDetail from the local
                // record and registers present files in downloadedDocuments, so this call has
                // effects beyond its result.
                if (fileDetail.currentUserCanViewFile(rmDetails.getOrganisers()) && 
                    !documentFileAndRecordExists(fileDetail, conn)) {
                    downloadList.add(fileDetail);
                    totalDownloadSize += getFileSize(fileDetail.getConvertedSize(), fileDetail.getSize());
                }
                // Each failure is only logged, so one file's annotations cannot stop the rest of
                // the pass.
                try {
                    FileSystemOperations.getLatestAnnotations(pref.getServletUrl(), fileDetail.getDocId(), conn);
                } catch (Exception e) {
                    logger.error(e);
                }
            }
        }
        
        AnywherePadProgressBar.setProgressBarMax(totalDownloadSize);
        // No queued bytes means the second loop never advances the bar, so it is pushed forward
        // here.
        if(totalDownloadSize == 0) {
            AnywherePadProgressBar.updateProgressBar(100);
        }
        
        for (FileDetails fileDetail : downloadList) {
            if (isInterrupted()) {
                return;
            }
            try {
                // Details are fetched fresh per file, so the size used from here on can differ
                // from the estimate added to totalDownloadSize.
                HashMap<String, String> fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(fileDetail.getDocId(), rmDetails.getId());
                int fileSize = getFileSize(fileDetailsMap.get("CONVERTED_FILE_SIZE"), fileDetailsMap.get("FILE_SIZE"));

                // A file already on disk at the expected size is not downloaded again, but its
                // record is still saved below.
                if (!BinderUtils.documentfileExists(fileDetail.getDocId(), fileDetail.getName(), fileSize)) {
                    doDownloadMeetingFile(fileDetailsMap, fileDetail.getName(), downloadedSize, totalDownloadSize);
                    // The running offset lets the progress bar span all files. Example: with files
                    // of 300 and 700, the second download starts at 300 of 1000.
                    downloadedSize += fileSize;
                    
                    if (isInterrupted()) {
                        return;
                    }
                    // Re-checking the disk after the download is what detects a failed transfer.
                    // The server's error code and message are copied only when both are present.
                    if (!BinderUtils.documentfileExists(fileDetail.getDocId(), fileDetail.getName(), fileSize)) {
                        joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.DOWNLOAD_FAILED);
                        joinStat.setDownloadFileName(fileDetailsMap.get("FILE_NAME"));
                        if (fileDetailsMap != null && !StringUtils.isEmpty(fileDetailsMap.get("ERR_CODE")) && !StringUtils.isEmpty(fileDetailsMap.get("ERR_MSG"))) {
                            joinStat.setErrCode(fileDetailsMap.get("ERR_CODE"));
                            joinStat.setErrMsg(fileDetailsMap.get("ERR_MSG"));
                        }
                        return;
                    }
                }
                if (conn != null) {
                    saveMeetingFileToDb(fileDetail, fileDetailsMap, fileSize, pref, conn);
                }
                // Cancellation is seen only after the current file is saved. During an update the
                // user is prompted with the meeting id and the earlier update time.
                if(AnywherePadProgressBar.isCancelProgress()) {
                    if(isUpdating) {
                        MeetingUtils.displayPrompt(rmDetails.getId(), lastUpdatedDate);
                    }
                    return;
                }
            } catch (IOException e) {
                logger.error(e);
                joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.CONNECTION_ERROR);
                joinStat.setDownloadFileName(fileDetail.getName());
                return;
            } catch (SAXException e) {
                logger.error(e);
                joinStat.setJoinStatus(JoinStatusWrapper.JOIN_STATUS.CONNECTION_ERROR);
                joinStat.setDownloadFileName(fileDetail.getName());
                return;
            }
        }
    }

    /**
     * A converted size of "0" or empty falls back to the original size. For example, ("0", "2048")
     * gives 2048 and ("512", "2048") gives 512. The chosen string must parse as an int, or
     * NumberFormatException is thrown.
     */
    private int getFileSize(final String convertedFileSize, String fileSize) {
        int size = 0;
        String convertedFileSize_ = convertedFileSize;
        if("0".equals(convertedFileSize_)) {
            convertedFileSize_ = "";
        }
        size = StringUtils.isEmpty(convertedFileSize_) ? Integer.valueOf(fileSize) : Integer.valueOf(convertedFileSize_);
        return size;
    }

    /**
     * The request carries the object id and file version from the DMS details, plus the meeting id
     * and passcode. The file is written under the working directory for DOC_ID with the given
     * name, and the two sizes drive the progress display.
     */
    private void doDownloadMeetingFile(HashMap<String, String> fileDetails, String fileName, int downloadedSize, int totalDownloadSize) throws IOException
    {
        logger.info("downloading file DOC_ID: " + fileDetails.get("DOC_ID"));

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
        params.put("OBJ_ID", fileDetails.get("OBJ_ID"));
        params.put("MEETING_ID", rmDetails.getId());
        params.put("PASSCODE", rmDetails.getPasscode());
        params.put("FILE_VERSION", fileDetails.get("FILE_VERSION"));
        DMSUtils.retrieveFileFromURL(AnywherePadEngine.getDmsURL() + "/download.dms", params, MeetingFileUtils.getWorkingDirectory(fileDetails.get("DOC_ID")).getAbsolutePath(), fileName, null, downloadedSize, totalDownloadSize, true);
    }

    /**
     * Maps the DMS detail fields onto DocumentRecord columns. Any exception, such as a null
     * FILE_TYPE failing at equals, is only logged, which leaves the file on disk without a record.
     */
    private void saveMeetingFileToDb(FileDetails fileDetail, HashMap<String, String> fileDetailsMap, int fileSize, UserPreference pref, Connection conn)
    {
        try {
            DocumentRecord docRecord = new DocumentRecord();
            docRecord.setField("DOCUMENT_ID", fileDetail.getDocId());
            docRecord.setField("SERVER_ID", AnywherePadEngine.getLoginUser().getServerId());
            docRecord.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
            docRecord.setField("OBJ_ID", fileDetailsMap.get("OBJ_ID"));
            docRecord.setField("TITLE", fileDetailsMap.get("NAME"));
            docRecord.setField("FILE_NAME", fileDetailsMap.get("FILE_NAME"));
            // "BND" is stored as "B" and every other type as "F".
            docRecord.setField("FILE_TYPE", (fileDetailsMap.get("FILE_TYPE").equals("BND") ? "B" : "F"));
            docRecord.setField("FILE_SIZE", fileSize);
            docRecord.setField("FILE_DESC", fileDetailsMap.get("PATH"));
            docRecord.setField("FILE_VERSION", fileDetailsMap.get("FILE_VERSION"));
            docRecord.setField("ANNOTATION_VERSION", fileDetailsMap.get("ANNOT_VERSION"));
            docRecord.setField("LAST_ANNOTATED_DATE", parseFileSysDate(fileDetailsMap.get("LAST_MOD_DT")));
            docRecord.setField("LAST_ANNOTATED_BY", fileDetailsMap.get("LAST_MOD_BY_USER"));
            docRecord.setField("UPLOAD_DATE", parseFileSysDate(fileDetailsMap.get("UPLOAD_DT")));
            docRecord.setField("UPLOAD_BY", fileDetailsMap.get("UPLOAD_BY"));
            docRecord.setField("BEING_EDITED_BY", fileDetailsMap.get("BEING_EDITED_BY"));
            docRecord.setField("MIGRATED_TO_DMS", 'Y');
            docRecord.setField("SERVER_NAME", pref.getServletName());
            docRecord.setField("SERVER_URL", pref.getServletUrl());
            docRecord.setField("UNREAD", 0);
            docRecord.setField("LAST_REFRESH_DATE", new Date());
            docRecord.setField("FILE_KEY", fileDetailsMap.get("DOC_ENCRYPTION_KEY"));
            docRecord.save(conn);
            
            // The key matches the one built in documentFileAndRecordExists, so fresh downloads and
            // files found already present are registered alike.
            final String docRecKey = getDocRecKey(fileDetail);
            AnywherePadEngine.downloadedDocuments.put(docRecKey, fileDetail.getDocId());
        } catch (Exception e) {
            logger.error(e);
        }
    }

    /**
     * Handles the meeting-cover and agenda-cover templates the same way. A blank id or the literal
     * text "null" means no template is set. A template whose record and file both exist reuses the
     * stored path; otherwise it is downloaded.
     */
    private void downloadPDFTemplates(Connection conn) throws IOException {
        if (isInterrupted()) {
            return;
        }
        CompanyDetails companyDetails = AnywherePadEngine.getSysparCompanyDetailsByCompanyId(rmDetails.getCompanyId());
        String meetingCoverTemplateId = AnywherePadEngine.getMeetingCoverTemplateId(companyDetails);
        
        if (isInterrupted()) {
            return;
        }
        
        if (!StringUtils.isBlank(meetingCoverTemplateId) && !"null".equals(meetingCoverTemplateId)) {
            if(!pdfFileExists(conn, meetingCoverTemplateId)) {
                downloadPDFTemplate(conn, meetingCoverTemplateId, PDFTemplateRecord.TEMPLATE_TYPE_MEETING_COVER);
            } else {
                rmDetails.setMeetingCoverTemplateFilePath(DBUtils.getPDFTemplateFilePathFromDB(conn, meetingCoverTemplateId));
            }
        }
        String agendaCoverTemplateId = AnywherePadEngine.getAgendaCoverTemplateId(companyDetails);
        
        if (isInterrupted()) {
            return;
        }
        
        if(!StringUtils.isBlank(agendaCoverTemplateId) && !"null".equals(agendaCoverTemplateId)) {
            if(!pdfFileExists(conn, agendaCoverTemplateId)) {
                downloadPDFTemplate(conn,agendaCoverTemplateId, PDFTemplateRecord.TEMPLATE_TYPE_AGENDA_COVER);
            } else {
                rmDetails.setAgendaCoverTemplateFilePath(DBUtils.getPDFTemplateFilePathFromDB(conn, agendaCoverTemplateId));
            }
        }
    }
    
    /**
     * Needs both a database record and its file on disk. A record whose file was deleted gives
     * false, so the template is downloaded and saved again.
     */
    private boolean pdfFileExists(Connection conn, final String templateId) {
        PDFTemplateRecord pdfRec = DBUtils.retrievePDFTemplateRecordFromDb(conn, templateId);
        if(pdfRec != null) {
            return BinderUtils.fileExists((String)pdfRec.getField(PDFTemplateRecord.TEMPLATE_FILE_PATH));
        }
        return false;
    }
    
    /**
     * A blank path means no file came back, so nothing is saved and the meeting's template path
     * stays unset. Any type other than meeting cover is treated as agenda cover.
     */
    private void downloadPDFTemplate(Connection conn, final String templateId, final String type) throws IOException {
        String filePath = doDownloadPDFTemplate(templateId);
        if(!StringUtils.isBlank(filePath)) {
            savePDFTemplateToDb(templateId, type, filePath, conn);
            if(PDFTemplateRecord.TEMPLATE_TYPE_MEETING_COVER.equals(type)) {
                rmDetails.setMeetingCoverTemplateFilePath(filePath);
            } else {
                rmDetails.setAgendaCoverTemplateFilePath(filePath);
            }
        }
    }
    
    /**
     * Returns "" rather than null when no file arrives, so the caller's isBlank check covers both
     * cases. The file is named after the template id, inside that id's working directory.
     */
    private String doDownloadPDFTemplate(String templateId) throws IOException {
        logger.info("downloading PDF Template: " + templateId);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("TEMPLATE_ID", templateId);
        File file = DMSUtils.retrieveFileFromURL(AnywherePadEngine.getDmsURL() + "/jsp/ge/servlet/DownloadCoverTemplatesServlet", params, MeetingFileUtils.getWorkingDirectory(templateId).getAbsolutePath(), templateId, null);
        if(file != null) {
            return file.getAbsolutePath();
        }
        return "";
    }
    
    private void savePDFTemplateToDb(final String templateId, final String templateType, final String filePath, Connection conn) {
        try {
            PDFTemplateRecord rec = new PDFTemplateRecord();
            rec.setField(PDFTemplateRecord.TEMPLATE_ID, templateId);
            rec.setField(PDFTemplateRecord.TEMPLATE_TYPE, templateType);
            rec.setField(PDFTemplateRecord.TEMPLATE_FILE_PATH, filePath);
            rec.setField(PDFTemplateRecord.CREATE_DATE, new Date());
            rec.setField(PDFTemplateRecord.CREATE_BY, AnywherePadEngine.getLoginUser().getUserId());
            rec.save(conn);
            // The substring keeps the leading separator, e.g. a path ending "/T1/T1" yields "/T1"
            // as the cache name.
            ImageCacher.deleteDocumentCache(filePath.substring(filePath.lastIndexOf(File.separator)));
        } catch (Exception e) {
            logger.error(e);
        }
    }
    
    /**
     * Example result: "DOCUMENT_ID=D1&SERVER_ID=S1&CREATE_BY=U1".
     */
    private String getDocRecKey(FileDetails fileDetail)
    {
        return new StringBuilder()
        .append("DOCUMENT_ID").append("=").append(fileDetail.getDocId())
        .append("&").append("SERVER_ID").append("=").append(AnywherePadEngine.getLoginUser().getServerId())
        .append("&").append("CREATE_BY").append("=").append(AnywherePadEngine.getDmsInternalUserId())
        .toString();
    }
    
    /**
     * Looks the document up by id and file name. When found, it copies any blank sizes on
     * fileDetail from the stored record, then checks the file on disk against the expected size.
     * It returns true only when both the record and a matching file exist, and it registers such a
     * file in downloadedDocuments.
     */
    private boolean documentFileAndRecordExists(FileDetails fileDetail, Connection conn) {
        DocumentRecord docRec = new DocumentRecord();
        // Clearing the keys first makes the lookup match on exactly these two columns.
        docRec.removeAllKeys();
        docRec.addPKFields("DOCUMENT_ID");
        docRec.addPKFields("FILE_NAME");
        docRec.setField("DOCUMENT_ID", fileDetail.getDocId());
        docRec.setField("FILE_NAME", fileDetail.getName());
        if(docRec.exists(conn)) {
            docRec.retrieve(conn);
            if(StringUtils.isEmpty(fileDetail.getConvertedSize())) {
                fileDetail.setConvertedSize(docRec.getString("CONVERTED_FILE_SIZE"));
            }
            if(StringUtils.isEmpty(fileDetail.getSize())) {
                fileDetail.setSize(docRec.getString("FILE_SIZE"));
            }
            
            int fileSize = 0;
            // Same choice as getFileSize, except a blank size gives 0 instead of throwing.
            if(!"0".equals(fileDetail.getConvertedSize()) && !StringUtils.isEmpty(fileDetail.getConvertedSize())) {
                fileSize = StringUtils.isEmpty(fileDetail.getConvertedSize()) ? 0 : Integer.valueOf(fileDetail.getConvertedSize());
            } else {
                fileSize = StringUtils.isEmpty(fileDetail.getSize()) ? 0 : Integer.valueOf(fileDetail.getSize());
            }
            
            if(BinderUtils.documentfileExists(fileDetail.getDocId(), fileDetail.getName(), fileSize)) {
                AnywherePadEngine.downloadedDocuments.put(getDocRecKey(fileDetail), fileDetail.getDocId());
                return true;
            }
        }
        return false;
    }
}
