/*
 * Base worker for fetching and opening one document, holding the server's detail map for it and
 * flags that callers set before it runs. Subclasses are expected to set docId and fileSize before
 * calling the helpers here, since createDocRecord and handleOpenDocument read both.
 * createDocRecord stores the document locally and registers it in
 * AnywherePadEngine.downloadedDocuments, while handleOpenDocument checks the saved file and then
 * schedules doOpenDocument. That method pulls the latest annotations in a database transaction and
 * then shows the viewer. Each error helper shows its dialog through SWTUtils.execute and then sets
 * hasError, which blocks a later handleOpenDocument from opening anything.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;
import com.tortaro.anywherepad.ui.viewer.docdata.IPadDocument;
import com.tortaro.anywherepad.ui.viewer.docdata.PadFileUtils;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.event.filesys.FileSystemOperations;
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

/**
 * Class used to download and open a document.
 */
public class ViewFilesPhotosOpenThread extends Thread {
  private static final Logger log = Logger.getLogger(ViewFilesPhotosOpenThread.class);
  public static final int GET_FILE_ATTEMPT_MAX_LIMIT = 30;
  
  /**
   * Details of the document keyed by field names such as FILE_NAME, FILE_TYPE and FILE_SIZE; the
   * map is shared with the caller and returned as is by getFileDetailsMap.
   */
  protected HashMap<String, String> fileDetailsMap;
  protected String docId;
  /**
   * Used first by parseFileSysDate; one instance per thread object, so no two threads share this
   * formatter.
   */
  private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
  protected ViewFilesPhotos viewDoc;
  protected boolean isOpenDocument = false; 
  private boolean hasError = false;
  /**
   * Expected byte size; handleOpenDocument compares it with the local file, and createDocRecord
   * stores it in the record.
   */
  protected int fileSize;
  private String inputtedPassword;
  private boolean downloadFile = true;
  /**
   * When false, doOpenDocument still fetches annotations but never builds or shows a Viewer.
   */
  private boolean openViewer = true;
  private boolean isLocalFile = false;
  private boolean isInFileList = false;
    
  public ViewFilesPhotosOpenThread(ViewFilesPhotos viewDocParam, HashMap<String, String> docObjParam){
    this.fileDetailsMap = docObjParam;
    this.viewDoc = viewDocParam;
  }

  
  /**
   * Prefers the converted size, treating "0" like an empty value; for example CONVERTED_FILE_SIZE
   * "0" and FILE_SIZE "2048" give 2048. A non-numeric value, or a missing FILE_SIZE in that
   * fallback, makes Integer.valueOf throw NumberFormatException.
   */
  protected int getFileSize(){
    String convertedFileSize = fileDetailsMap.get("CONVERTED_FILE_SIZE");
    if ("0".equals(convertedFileSize)){ convertedFileSize = ""; }
    if (!StringUtils.isEmpty(convertedFileSize)){
      return Integer.valueOf(convertedFileSize);
    } else {
      return Integer.valueOf(fileDetailsMap.get("FILE_SIZE"));
    }
  }

  /**
   * The document object is built from the downloaded file before annotations are fetched. Any
   * failure, including a rethrown database error, ends in a single error dialog plus a log entry,
   * not an exception to the caller.
   */
  protected void doOpenDocument(String fileName){
    SWTUtils.logInfo(new StringBuilder("Opening meeting file ").append(fileName).toString());
    
    try {
      IPadDocument document = PadFileUtils.generatePadPdfDocument(docId, BinderUtils.getDownloadedDocumentfile(docId, fileName));
      
      OutgoingClientConnection client = new OutgoingClientConnection();
      OwlPadServiceMeetingInfo meetingInfo = new OwlPadServiceMeetingInfo();
      meetingInfo.setDocumentID(docId);
      client.setMeetingInfo(meetingInfo);
    
      Connection conn = ConnectionManager.getConnection();
      UserPreference pref = UserPreference.getInstance();
  
      // Commit on success and rollback before rethrowing; closeConnection runs on both paths, so
      // the viewer step below always runs without an open connection.
      try {
        FileSystemOperations.getLatestAnnotations(pref.getServletUrl(), docId, conn);
        conn.commit();
      } catch (Exception e) {
        conn.rollback();
        throw e;
      } finally {
        ConnectionManager.closeConnection();
      }
      
      if (openViewer){
        SWTUtils.openViewer(new Viewer(document, ViewerMode.LIBRARY));
      }
    } catch(Exception e) {
      SWTUtils.displayErrorMsg(new StringBuilder("Error encountered: ").append(e.getMessage()).toString());
      SWTUtils.logError(e);
    }
  }

  /**
   * Tries the formatter pattern first; text that does not match it, such as a plain count of
   * milliseconds, is parsed as epoch millis instead. Empty, null, or unparsable input returns
   * null, not an exception.
   */
  protected Date parseFileSysDate(String dateVal){
    if (StringUtils.isEmpty(dateVal)){ return null; }
    try {
      return sdf.parse(dateVal);
    } catch(ParseException e){
      try {
        return new Date(Long.valueOf(dateVal));
      } catch (NumberFormatException ex){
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

  public HashMap<String, String> getFileDetailsMap(){
    return this.fileDetailsMap;
  }

  /**
   * Reads docId and fileSize from this object, so both must be set first. FILE_TYPE must be
   * present because equals is called on it: "BND" is stored as "B", anything else as "F". After
   * the commit, the engine map gets a key of the form DOCUMENT_ID=<docId>&SERVER_ID=<server
   * id>&CREATE_BY=<user id> mapped to docId.
   */
  protected void createDocRecord(Connection conn) throws SQLException{      
    UserPreference pref = UserPreference.getInstance();
    DocumentRecord docRecord = new DocumentRecord();
    docRecord.setField("DOCUMENT_ID", docId);
    docRecord.setField("SERVER_ID", AnywherePadEngine.getLoginUser().getServerId());
    docRecord.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
    docRecord.setField("OBJ_ID", fileDetailsMap.get("OBJ_ID"));
    docRecord.setField("TITLE", fileDetailsMap.get("NAME"));
    docRecord.setField("FILE_NAME", fileDetailsMap.get("FILE_NAME"));
    docRecord.setField("FILE_TYPE", fileDetailsMap.get("FILE_TYPE").equals("BND") ? "B" : "F");
    docRecord.setField("FILE_SIZE", this.fileSize);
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
    docRecord.setField("FILE_KEY", this.fileDetailsMap.get("DOC_ENCRYPTION_KEY"));
    docRecord.save(conn);
    conn.commit();
    String docRecKey = new StringBuilder("DOCUMENT_ID=").append(this.docId).append("&").append("SERVER_ID").append("=").append(AnywherePadEngine.getLoginUser().getServerId()).append("&").append("CREATE_BY").append("=").append(AnywherePadEngine.getDmsInternalUserId()).toString(); 
    AnywherePadEngine.downloadedDocuments.put(docRecKey, this.docId);    
  }
  
  /**
   * Shows the exception message with the error title and then marks this thread as failed.
   */
  protected void showCriticalError(final Exception e){
    SWTUtils.execute(new Runnable(){
      public void run(){
        SWTUtils.displayErrorMsg(new StringBuilder("Error encountered: ").append(e.getMessage()).toString(), Labels.label_error.getLabel());
      }
    }, true);
    setHasError(true);
  }
  
  protected void failedDownload() {
    failedDownload(Messages.failed_to_download.getMessage());
  }
  
  /**
   * Shows the given message under the download-failure title and then marks this thread as failed.
   */
  protected void failedDownload(final String errorMessage){
    SWTUtils.execute(new Runnable(){
      public void run(){
        SWTUtils.displayErrorMsg(errorMessage, Messages.failed_to_download_title.getMessage());
      }
    }, true);
    setHasError(true);
  }
  
  /**
   * Shows the offline download message by resource keys and then marks this thread as failed.
   */
  protected void showOfflineErrorMsg(){
    SWTUtils.execute(new Runnable(){
      public void run(){
        SWTUtils.displayErrorMsgByKey("offline_mode.download_error", "offline_mode.title");
      }
    }, true);
    setHasError(true);
  }

  /**
   * Does nothing unless opening was requested. Opening is scheduled only when the local file
   * exists at the expected fileSize and no error helper has set hasError.
   */
  protected void handleOpenDocument(final String fileName){
    if (!isOpenDocument()){ return; }
    //verify the file is successfully saved locally first  
      if (BinderUtils.documentfileExists(docId, fileName, fileSize) && !isHasError()){
        SWTUtils.execute(new Runnable(){
          public void run(){ doOpenDocument(fileName); }
        }, false);
      }
  }
  
  
  /**
   * Only stored and returned here; nothing in this class reads it.
   */
  public String getInputtedPassword() {
    return inputtedPassword;
  }

  public void setInputtedPassword(String inputtedPassword) {
    this.inputtedPassword = inputtedPassword;
  }

  public boolean isDownloadFile() {
    return downloadFile;
  }

  public void setDownloadFile(boolean downloadFile) {
    this.downloadFile = downloadFile;
  }


  protected void setOpenViewer(boolean openViewer) {
    this.openViewer = openViewer;
  }


  /**
   * Set to true if the document to be opened is a local file.
   * @param isLocalFile
   */
  protected void setIsLocalFile(boolean isLocalFile) {
    this.isLocalFile = isLocalFile;
  }


  protected boolean isLocalFile() {
    return isLocalFile;
  }


  /**
   * Set to true if this document is in the file list.
   * @param isInFileList
   */
  protected void setIsInFileList(boolean isInFileList) {
    this.isInFileList = isInFileList;
  }


  protected boolean isInFileList() {
    return isInFileList;
  }
}
