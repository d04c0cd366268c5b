/*
 * Holds the shared state and helpers for a background thread that gets a file or photo for the
 * ViewFilesPhotos screen and opens it in a viewer. The file's details arrive as a string map of
 * server fields. getFileSize picks the byte count from that map. createDocRecord builds and
 * commits a local DocumentRecord and then registers it in AnywherePadEngine.downloadedDocuments.
 * The error helpers post a dialog through SWTUtils.execute and set hasError. handleOpenDocument
 * opens the file only when isOpenDocument was set, no error was flagged and
 * BinderUtils.documentfileExists accepts the id, name and fileSize.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.info.viewer.ViewerMode;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.screen.viewer.Viewer;

import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class ViewFilesPhotosOpenThread extends Thread{
    
    /** The log */
    private static final Logger log = Logger.getLogger(ViewFilesPhotosOpenThread.class);
    
    public static final int GET_FILE_ATTEMPT_MAX_LIMIT = 30;
    
    /**
     * Server-side file fields keyed by names such as FILE_SIZE, CONVERTED_FILE_SIZE, NAME, PATH
     * and FILE_TYPE; the constructor keeps the caller's map itself, so later changes by either
     * side are seen by both.
     */
    protected HashMap<String, String> fileDetailsMap;
        
    /**
     * Not assigned in this class, so it must be set before createDocRecord, doOpenDocument or
     * handleOpenDocument run.
     */
    protected String docId;
    
    /**
     * Pattern tried first by parseFileSysDate; strings it rejects are then read as epoch
     * milliseconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
    
    protected ViewFilesPhotos viewDoc;
    
    // Used to decide whether doOpenDocument should be executed or not
    private boolean isOpenDocument = false;
    
    /**
     * Set by showCriticalError, failedDownload and showOfflineErrorMsg; once true,
     * handleOpenDocument will not open the file.
     */
    private boolean hasError = false;
    
    /**
     * Expected byte count, written to the FILE_SIZE column and passed to the existence check
     * before opening; it must be set, for example from getFileSize, before those run.
     */
    protected int fileSize;
    
    private String inputtedPassword;
    
    public ViewFilesPhotosOpenThread(ViewFilesPhotos viewDocParam, HashMap<String, String> docObjParam) {
        this.fileDetailsMap = docObjParam;
        this.viewDoc = viewDocParam;
    }
    
    /**
     * Prefers the converted size and falls back to FILE_SIZE. For example, CONVERTED_FILE_SIZE
     * "512" with FILE_SIZE "2048" gives 512, while "0" or an empty value with "2048" gives 2048. A
     * missing or non-numeric chosen value makes Integer.valueOf throw NumberFormatException.
     */
    protected int getFileSize() {
        String convertedFileSize = this.fileDetailsMap.get("CONVERTED_FILE_SIZE");
        // A converted size of "0" is treated like a missing one, so the original size is used.
        if("0".equals(convertedFileSize)){
            convertedFileSize = "";
        }
        
        if(!StringUtils.isEmpty(convertedFileSize)){
            return Integer.valueOf(convertedFileSize);
        } else {
            return Integer.valueOf(fileDetailsMap.get("FILE_SIZE"));
        }
    }
    
    /**
     * Builds a pad PDF document from the already downloaded file for docId and shows it in a
     * library-mode Viewer. Any exception is reported in an error dialog and logged instead of
     * being thrown, so callers never see a failure.
     */
    protected void doOpenDocument(String fileName){
        SWTUtils.logInfo("Opening meeting file " + fileName);
        
        try {
            IPadDocument document = PadFileUtils.generatePadPdfDocument(docId, BinderUtils.getDownloadedDocumentfile(docId,fileName));
            OutgoingClientConnection meetingClient = new OutgoingClientConnection();
            OwlPadServiceMeetingInfo meetingInfo = new OwlPadServiceMeetingInfo();
            meetingInfo.setDocumentID(docId);
            meetingClient.setMeetingInfo(meetingInfo);
            Viewer viewer = new Viewer(document, ViewerMode.LIBRARY);
            SWTUtils.openViewer(viewer);
        } catch (Exception e) {
            SWTUtils.displayErrorMsg("Error encountered: " + e.getMessage());
            SWTUtils.logError(e);
        }
    }
    
    /**
     * Returns null for null or empty input, and also when the string matches neither the pattern
     * nor a plain long. A digit-only value such as "86400000" fails the pattern and becomes the
     * Date 86400000 ms after the epoch.
     */
    protected Date parseFileSysDate(String dateVal){
        if(StringUtils.isEmpty(dateVal)) return null;
        try {
            Date parsed = sdf.parse(dateVal);
            return parsed;
        } catch (ParseException e1) {
            try {
                return new Date(Long.valueOf(dateVal)); 
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
    
    public boolean isOpenDocument() {
        return isOpenDocument;
    }

    public void setOpenDocument(boolean isOpenDocument) {
        this.isOpenDocument = isOpenDocument;
    }

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }
    
    public HashMap<String, String> getFileDetailsMap() {
        return fileDetailsMap;
    }

    /**
     * Copies fields from fileDetailsMap, together with the logged-in user's server id and internal
     * user id, into a new DocumentRecord, then saves and commits it on conn. Only then does it
     * register docId in AnywherePadEngine.downloadedDocuments. An SQLException from save or commit
     * propagates and skips that registration. docId and fileSize must already be set.
     */
    protected void createDocRecord(Connection conn) throws SQLException{
        
        UserPreference pref = UserPreference.getInstance();
        
        DocumentRecord docRecord = new DocumentRecord();
        docRecord.setField("DOCUMENT_ID", this.docId);
        docRecord.setField("SERVER_ID", AnywherePadEngine.getLoginUser().getServerId());
        docRecord.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
        docRecord.setField("OBJ_ID", fileDetailsMap.get("OBJ_ID"));
        docRecord.setField("TITLE", fileDetailsMap.get("NAME"));
        
        docRecord.setField("FILE_NAME", fileDetailsMap.get("FILE_NAME"));
        // FILE_TYPE "BND" is stored as "B" and any other value as "F"; a missing FILE_TYPE throws
        // NullPointerException here, before anything is saved.
        docRecord.setField("FILE_TYPE", fileDetailsMap.get("FILE_TYPE").equals("BND") ? "B" : "F");
        docRecord.setField("FILE_SIZE", fileSize);
        // The path is stored as the file description
        docRecord.setField("FILE_DESC", fileDetailsMap.get("PATH"));
        
        docRecord.setField("FILE_VERSION", fileDetailsMap.get("FILE_VERSION"));
        
        // See if there is another way of getting this one??
        docRecord.setField("ANNOTATION_VERSION", fileDetailsMap.get("ANNOT_VERSION"));
        
        // Both dates pass through parseFileSysDate, so a value it cannot read is stored as null
        // rather than failing the save.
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
        conn.commit();
        
        // Key form example: document 42 on server 3 created by user 7 gives
        // "DOCUMENT_ID=42&SERVER_ID=3&CREATE_BY=7", mapped to "42".
        String docRecKey = "DOCUMENT_ID=" + this.docId + "&" 
                + "SERVER_ID" + "=" + AnywherePadEngine.getLoginUser().getServerId() + "&" 
                + "CREATE_BY" + "=" + AnywherePadEngine.getDmsInternalUserId();
        AnywherePadEngine.downloadedDocuments.put(docRecKey, this.docId);
    }
    
    /**
     * Hands an error dialog with the exception message to SWTUtils.execute, then sets hasError so
     * any later handleOpenDocument call is skipped.
     */
    protected void showCriticalError(final Exception e) {
        SWTUtils.execute(new Runnable(){
            @Override
            public void run() {
                SWTUtils.displayErrorMsg("Error encountered: " + e.getMessage(), Labels.label_error.getLabel());
            }
        }, true);
        setHasError(true);
    }
    
    /**
     * Same pattern as showCriticalError but with the fixed failed-download message and title.
     */
    protected void failedDownload(){
        SWTUtils.execute(new Runnable(){
            @Override
            public void run() {
                SWTUtils.displayErrorMsg(Messages.failed_to_download.getMessage(), Messages.failed_to_download_title.getMessage());
            }
        }, true);
        setHasError(true);
    }
    
    /**
     * Same pattern, using the offline-mode message and title keys.
     */
    protected void showOfflineErrorMsg(){
        SWTUtils.execute(new Runnable() {

            @Override
            public void run() {
                SWTUtils.displayErrorMsgByKey("offline_mode.download_error", "offline_mode.title");
            }

        },true);
        setHasError(true);
    }
    
    /**
     * The checks run on the calling thread, and only the actual opening is handed to
     * SWTUtils.execute. Setting hasError before this call, or leaving isOpenDocument false, means
     * nothing is opened.
     */
    protected void handleOpenDocument(final String fileName){
        
        // If the document is not to be opened, stop here
        if(!isOpenDocument()){
            return;
        }
        
        if(BinderUtils.documentfileExists(this.docId, fileName, this.fileSize) && !isHasError()){
            SWTUtils.execute(new Runnable(){
    
                @Override
                public void run() {
                    doOpenDocument(fileName);
                }
            }, false);
        }
    }

    public String getInputtedPassword() {
        return inputtedPassword;
    }

    public void setInputtedPassword(String inputtedPassword) {
        this.inputtedPassword = inputtedPassword;
    }
    
}
