/*
 * Downloads one meeting document in the background and reports the outcome to registered
 * listeners. Each attempt in run fetches the file details from the DMS, stores them as a document
 * record in the local database, refreshes annotations, and then downloads the file into the
 * document's working directory. A failed attempt is logged and followed by a one-second pause and
 * another try, up to ten attempts. Success calls onDownloadFinished on every listener, and a final
 * failure calls onDownloadError. The result flags and the notifier list are shared with threads
 * that add listeners or read the getters.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.utils.AdhocFileDownloadUtil.DownloadNotifier;
import com.tortaro.owlpad.event.filesys.FileSystemOperations;
import com.tortaro.owlpad.pref.UserPreference;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

class DownloadTask implements Runnable {

  private static Log logger = LogFactory.getLog(DownloadTask.class);

  /**
   * Synchronized list; the notify methods hold its lock while setting the result and calling
   * listeners on the downloading thread, so addNotifier waits until a notification completes.
   */
  public List<DownloadNotifier> notifiers;

  private boolean downloadFinished;

  private Exception downloadError;
  
  /**
   * Starting value of retryAttempts and the limit of attempts; run() resets retryAttempts to 0.
   */
  private static final int NO_OF_RETRIES = 10;
  
  private int retryAttempts = NO_OF_RETRIES;

  final String documentId;
  final String objId;
  final String fileVersion;
  final String meetingId;
  final String meetingPasscode;
  final String filename;

  public DownloadTask(String documentId, String objId, String fileVersion,
      String meetingId, String meetingPasscode, String filename) {
    this.documentId = documentId;
    this.objId = objId;
    this.fileVersion = fileVersion;
    this.meetingId = meetingId;
    this.meetingPasscode = meetingPasscode;
    this.filename = filename;
    this.notifiers = Collections.synchronizedList(new ArrayList<DownloadNotifier>());
  }

  public void addNotifier(DownloadNotifier notifier) {
    this.notifiers.add(notifier);
  }

  public void notifyDownloadFinished(String documentId, String filename) {
    logger.info("Download finished for " + documentId + ", " + filename);
    synchronized (this.notifiers) {
      this.downloadFinished = true;
      for (DownloadNotifier notifier : this.notifiers) {
        notifier.onDownloadFinished(documentId,
            filename);
      }
    }
  }

  public void notifyDownloadError(String documentId, String filename,
      Exception e, int retryAttempts) {
    logger.info("Download error for " + documentId + ", " + filename + ", "
        + e.getMessage(), e);
    synchronized (this.notifiers) {
      this.downloadError = e;
      for (DownloadNotifier notifier : this.notifiers) {
        notifier.onDownloadError(documentId, filename, e,
            retryAttempts);
      }
    }
  }

  public List<DownloadNotifier> getNotifiers() {
    return notifiers;
  }

  public boolean isDownloadFinished() {
    return downloadFinished;
  }

  public Exception getDownloadError() {
    return downloadError;
  }

  public void run() {
    try {
      // Counts failed attempts from 0; e.g. success on the third attempt leaves 2, and ten
      // failures leave 10 and report the tenth error.
      retryAttempts = 0;
      Exception temp = null;

      // retry until the download succeeds, the attempts run out or the thread is interrupted
      while (retryAttempts < NO_OF_RETRIES && !Thread.interrupted()) {
        temp = null;
        try {
            
          downloadFileInfo(documentId, meetingId);
          
          // refresh the annotations from the server before the file itself
          retrieveAnnots(documentId);
            
          doDownloadMeetingFile(documentId, objId, fileVersion,
              meetingId, meetingPasscode, filename);
          notifyDownloadFinished(documentId, filename);
          break;
        } catch (InterruptedException e) {
          // Rethrown so an interruption inside the download ends the task instead of counting as a
          // failed attempt.
          throw e;
        } catch (Exception e) {
          logger.info("error downloading, retry attempt:" + retryAttempts, e);
          temp = e;
          // Sleeping can also be interrupted; that reaches the outer catch, which returns without
          // notifying listeners.
          Thread.sleep(1000);
          retryAttempts++;
        }
      }
      // Set only when the loop ended by interruption or exhausted attempts after a failure, so
      // the last error is reported.
      if (temp != null) {
        notifyDownloadError(documentId, filename, temp, retryAttempts);
      }

    } catch (InterruptedException e) {
      logger.info("Download interrupted for " + documentId + ", " + filename,
          e);
      return;
    }
  }

  /**
   * If the DMS details call fails, the error is only printed and the map stays null, so
   * createDocRecord fails and run treats the attempt as failed and retries.
   */
  private static void downloadFileInfo(String docId, String meetingId) {
    Map<String, String> fileDetailsMap = null;
    try {
      //DM Server Download File Details
      fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(docId, meetingId);
    } catch (Exception e) {
      e.printStackTrace();
    }
    Connection conn = null;
    try {
      conn = ConnectionManager.getConnection();
      createDocRecord(conn, docId, fileDetailsMap);
    } catch (SQLException e) {
      SWTUtils.logError(e);
      // Wrapping the SQLException lets it pass the unchecked signature and count as a failed
      // attempt in run.
      throw new RuntimeException(e);
    } finally {
      if (conn!=null) {
        try {
          ConnectionManager.closeConnection();
        } catch (SQLException e) {
          SWTUtils.logError(e);
        }
      }
    }
  }

  private static void createDocRecord(Connection conn, String docId,
      Map<String, String> fileDetailsMap) throws SQLException {
    UserPreference pref = UserPreference.getInstance();
    int fileSize = 0;
    // Size comes from CONVERTED_FILE_SIZE unless it is empty or "0", otherwise from FILE_SIZE:
    // converted "1500" gives 1500, while converted "0" with FILE_SIZE "2048" gives 2048. A
    // non-numeric value throws NumberFormatException, failing the attempt.
    String convertedFileSize = fileDetailsMap.get("CONVERTED_FILE_SIZE");
    if("0".equals(convertedFileSize))
        convertedFileSize = "";
    if (!StringUtils.isEmpty(convertedFileSize)) {
        fileSize = Integer.valueOf(convertedFileSize);
    } else 
        fileSize = Integer.valueOf(fileDetailsMap.get("FILE_SIZE"));
    DocumentRecord docRecord = new DocumentRecord();
    docRecord.setField("DOCUMENT_ID", docId);
    docRecord.setField("SERVER_ID", AnywherePadEngine.getLoginUser().getServerId());
    docRecord.setField("CREATE_BY", AnywherePadEngine.getDmsInternalUserId());
    docRecord.setField("OBJ_ID", fileDetailsMap.get("OBJ_ID"));
    docRecord.setField("TITLE", fileDetailsMap.get("NAME"));
    docRecord.setField("FILE_NAME", fileDetailsMap.get("FILE_NAME"));
    // Exact, case-sensitive match: only "BND" marks a binder as B, and everything else is F.
    docRecord.setField("FILE_TYPE", fileDetailsMap.get("FILE_TYPE").equals("BND") ? "B" : "F");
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
    // Committed before the in-memory map is updated, so the map does not list a document whose
    // record failed to commit.
    conn.commit();
    
    // Key format is DOCUMENT_ID=<docId>&SERVER_ID=<serverId>&CREATE_BY=<userId>, built from the
    // same values stored in the record.
    String docRecKey = "DOCUMENT_ID" + "=" + docId + "&"
            + "SERVER_ID" + "=" + AnywherePadEngine.getLoginUser().getServerId() + "&"
            + "CREATE_BY" + "=" + AnywherePadEngine.getDmsInternalUserId();
    AnywherePadEngine.downloadedDocuments.put(docRecKey, docId);
  }
  
  /**
   * Tries the pattern yyyy-dd-MM HH:mm:ss, which puts the day before the month, then falls back to
   * reading the text as epoch milliseconds, e.g. "1000" gives one second after the epoch; anything
   * else, and null or empty input, gives null.
   */
  protected static Date parseFileSysDate(String dateVal) {
    if (StringUtils.isEmpty(dateVal)) {
      return null;
    }
    try {
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
      return sdf.parse(dateVal);
    } catch (ParseException e) {
      try {
        return new Date(Long.valueOf(dateVal));
      } catch (NumberFormatException e1) {
        return null;
      }
    }
  }

  /**
   * Downloads a Meeting file and stores it at the correct location in the work
   * directory
   * 
   * @throws IOException
   * @throws InterruptedException
   */
  private static File doDownloadMeetingFile(String documentId, String objId,
        String fileVersion, String meetingId, String meetingPasscode,
        String fileName) throws IOException, InterruptedException {
      HashMap<String, String> params = new HashMap<String, String>();
      params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
      params.put("OBJ_ID", objId);
      params.put("MEETING_ID", meetingId);
      params.put("PASSCODE", meetingPasscode);
      params.put("FILE_VERSION", fileVersion);

      // The file is fetched from the download.dms endpoint below the DMS URL and written as
      // fileName into the document's working directory.
      String urlStr = AnywherePadEngine.getDmsURL() + "/download.dms";

      return DMSUtils._retrieveFileFromURL(urlStr, params,
              MeetingFileUtils.getWorkingDirectory(documentId).getAbsolutePath(), fileName, null);
  }
  
  /**
   * Reads 10 before run starts, then the number of failed attempts so far.
   */
  public int getRetryAttempts() {
    return this.retryAttempts;
  }
  
  /**
   * Every failure here is logged and swallowed, so an annotation refresh problem never fails the
   * attempt or triggers a retry.
   */
  private static void retrieveAnnots(String documentId) {
       try {
           Connection conn = ConnectionManager.getConnection();
           try {
                  UserPreference pref = UserPreference.getInstance();
               // retrieve latest annotations from the server
               FileSystemOperations.getLatestAnnotations(pref.getServletUrl(),
                       documentId, conn);
               conn.commit();
           } catch (Exception e) {
               e.printStackTrace();
               SWTUtils.logError(e);
           } finally {
               ConnectionManager.closeConnection();
           }
       } catch (Exception e1) {
           SWTUtils.logError(e1);
       }
  }
  
}
