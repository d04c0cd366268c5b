/*
 * Uploads a photo stored on this device to the DMS server unless the server already has it, then
 * downloads the stored copy, saves its document record, refreshes the photo thumbnail and opens
 * it. The run stops early when the server is offline, when no document id comes back, when the
 * details lookup fails, or when progress is cancelled. docId, fileDetailsMap and fileSize are
 * inherited from ViewFilesPhotosOpenThread and are overwritten step by step, so each step reads
 * what the one before it stored. The upload is a multipart HTTP POST with an XML reply, and the
 * download is retried until the server answers HTTP 200 or a minute has passed.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.dms.client.utils.DMSFileUpload;
import com.tortaro.anywherepad.dms.client.utils.DMSFileUploadDigester;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.DMSResponseResult;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FileUtils;
import com.tortaro.anywherepad.utils.HttpUtils;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.anywherepad.utils.SecurityUtils;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.apache.commons.digester3.Digester;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

public class ViewFilesPhotosOpenPhotoThread extends ViewFilesPhotosOpenThread
{
  
  /**
   * constructor 
   * @param viewDocParam
   * @param docObjParam
   */
  public ViewFilesPhotosOpenPhotoThread(ViewFilesPhotos viewDocParam, HashMap<String, String> docObjParam)
  {
    super(viewDocParam, docObjParam);
  }
  
  @Override
  public void run()
  {
    /*
     * upload the photo first, then download and open it
     */
    if (AnywherePadEngine.isDmsOffline())
    {
      // dms server is offline
      showOfflineErrorMsg();
      return; 
    }
    
    String location = fileDetailsMap.get("PATH");
    File photo = new File(location + File.separator + fileDetailsMap.get("NAME"));
    // FILE_SIZE and LAST_MOD come from the file system, and both are 0 when no file exists at the
    // path built from PATH and NAME. The map goes to DMSUtils.checkFile together with the current
    // fileDetailsMap.
    HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
    photoInfoMap.put("FILE_PATH", photo.getAbsolutePath());
    photoInfoMap.put("FILE_SIZE", photo.length());
    photoInfoMap.put("LAST_MOD", photo.lastModified());
    photoInfoMap.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
    uploadNewPhoto(photo, photoInfoMap);
    
    // docId stays null when uploadNewPhoto failed, and that failure has already shown a message.
    // Cancellation is checked after each long step, so a user cancel ends the thread without
    // opening anything.
    if (docId == null || AnywherePadProgressBar.isCancelProgress())
    { 
      return;
    }
    
    // docId comes from uploadNewPhoto, whose failure left it null and stopped the run above;
    // errors from this lookup stop the run.
    try
    {
      fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(docId);
    }
    catch(Exception e)
    {
      setHasError(true);
      SWTUtils.logError(e);
      return;
    }
    
    if (AnywherePadProgressBar.isCancelProgress())
    { 
      return;
    }
    
    // fileSize is read again only after fileDetailsMap has been replaced with the server's details
    // for docId.
    fileSize = getFileSize();
    String fileName = fileDetailsMap.get("FILE_NAME");
    // The download runs only when the document is not already on the device. fileName is taken
    // from these details and used for the open, even if downloadDocumentRecord replaces
    // fileDetailsMap.
    if (!DMSUtils.isDocumentDownloaded(fileDetailsMap))
    {
        downloadDocumentRecord(fileName);
    }
    
    // update photos thumbnail
    if (AnywherePadProgressBar.isCancelProgress())
    { 
      return;
    }
    
    if (viewDoc != null)
    {
      // The thumbnail gets the newest details map, which downloadDocumentRecord may have reloaded.
      viewDoc.updatePhotoThumbNail(fileDetailsMap);
    }
    if (AnywherePadProgressBar.isCancelProgress())
    { 
      return;
    }
    handleOpenDocument(fileName);
  }
  
  /**
   * Asks DMSUtils.checkFile for an existing document id for this photo and uploads the file with
   * its checksum only when none is returned. If the upload reply reports no success, the server's
   * message is shown, hasError is set and docId stays null. Any exception shows the
   * server-unreachable message, clears docId and sets hasError, so run stops at its null check.
   */
  private void uploadNewPhoto(File photo, HashMap<String, Object> photoInfoMap)
  {
    String checkSum = FileUtils.getCheckSum(photo);
    try
    {
      docId = DMSUtils.checkFile(photo, photoInfoMap, fileDetailsMap);
      if (docId == null)
      {
        DMSFileUpload fileUpload = uploadPhoto(photo, checkSum);
        if (fileUpload.isSuccessStatus())
        {
          docId = fileUpload.getDocId();
        }
        else
        {
          final String message = fileUpload.getMessage();
          SWTUtils.execute(new Runnable()
          {
            public void run()
            {
              SWTUtils.displayErrorMsg(message, Labels.label_error.getLabel());
            }
          }, true);
          setHasError(true);
        }
      }
    }
    catch(final Exception e)
    {
      SWTUtils.execute(new Runnable()
      {
        public void run()
        {
          SWTUtils.displayErrorMsg(ResourceUtils.getMessage("error.server_unreachable"), Labels.label_error.getLabel());
        }
      }, true);
      docId = null;
      setHasError(true);
      SWTUtils.logError(e);
      return;
    }
  }
  
  private String getDateSubTitle(Date schedDate)
  {
    String date = "";
    String subTitlePrefix = "";
    // get now date
    Date dateNow = new Date();
    // truncate time
    dateNow = new Date(dateNow.getYear(), dateNow.getMonth(), dateNow.getDate());
    Date schedDateWithOutTime = new Date(schedDate.getYear(), schedDate.getMonth(), schedDate.getDate());

    if (dateNow.compareTo(schedDateWithOutTime) == 0)
    {
      subTitlePrefix = "Today, ";
      SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
      date = sdf.format(schedDate);
    }
    else
    {
      subTitlePrefix = "last ";
      // format date
      SimpleDateFormat sdf;
      if (dateNow.getYear() == schedDate.getYear())
      {
        sdf = new SimpleDateFormat("MMMMM d h:mm a");
      }
      else
      {
        sdf = new SimpleDateFormat("MMMMM d, yyyy h:mm a");
      }
      date = sdf.format(schedDate);
    }

    date = subTitlePrefix + date;
    return date;
  }
  
  private DMSFileUpload uploadPhoto(File photo, String checkSum) throws ParseException, ClientProtocolException, IOException, SAXException
  {
    // The session cookies travel as a path parameter after ';'. The query carries
    // TO_PHOTO_FOLDER=Y, the file checksum and the auth key parameter, and the session ids are
    // also sent in the Cookie header below.
    String sumbitUrl = AnywherePadEngine.getDmsURL()+"/jsp/dm/servlet/adhocFileUpload"+";"+AnywherePadEngine.getSessionCookies()+"?TO_PHOTO_FOLDER=Y"+"&CHECKSUM="+checkSum+SecurityUtils.getAuthKeyUrlParam(); //$NON-NLS-1$ //$NON-NLS-2$
    
    SWTUtils.logger.info(AnywherePadEngine.getDmsURL()+"/jsp/dm/servlet/adhocFileUpload");
    HttpClient client = HttpUtils.initHttpClient(sumbitUrl);
    HttpPost post = new HttpPost(sumbitUrl);
    post.setHeader("Cookie",AnywherePadEngine.getDmsSessionId()+"; "+AnywherePadEngine.getRegionalAuthSessionId()); //$NON-NLS-1$
    
    // The photo is sent as one octet-stream part named UPLOADED_ITEM under its own file name, in
    // browser-compatible mode with UTF-8 so non-ASCII names are kept.
    MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8")); //$NON-NLS-1$
    FileBody bin = new FileBody(photo, photo.getName(), "application/octet-stream", null); //$NON-NLS-1$
    entity.addPart("UPLOADED_ITEM", bin); //$NON-NLS-1$
    post.setEntity(entity);
    DMSFileUpload fileUpload;
    try
    {
      HttpResponse response = client.execute(post); 
      // The body is read as UTF-8 and parsed by DMSFileUploadDigester, whose root is the
      // DMSFileUpload that uploadNewPhoto checks for status, doc id and message. Parse errors
      // reach uploadNewPhoto's catch block.
      String contents = EntityUtils.toString(response.getEntity(), "UTF-8"); //$NON-NLS-1$
      Digester digester = new DMSFileUploadDigester();
      digester.parse(new StringReader(contents));
      fileUpload = (DMSFileUpload) digester.getRoot();
    }
    finally
    {
      ClientConnectionManager manager = client.getConnectionManager();
      // Each upload uses its own client, so its connections are released here, also on failure.
      manager.shutdown();
    }
    return fileUpload;
  }
  
  /**
   * downloads the document
   * @param fileName
   */
  private void downloadDocumentRecord(String fileName)
  {
    /*
     * will download to the default directory
     */
    Connection conn = null;
    try
    {
      conn = ConnectionManager.getConnection();
      /*
       * download the file, then save the document record
       */
      try
      {
        SWTUtils.logInfo("downloading file DOC_ID="+docId); //$NON-NLS-1$
        // do download
        DMSResponseResult dmsResult = null;
        
        long startTime = new Date().getTime();
        // Repeats the download every 200 ms until it gets HTTP 200, 60000 ms have passed since
        // startTime, or the user cancels. For example, a server that keeps failing is asked at
        // most about 300 times, fewer counting request time. A timeout breaks the loop without an
        // error, and the file-existence check below then decides the outcome.
        while(true)
        {
          dmsResult = doDownloadMeetingFile(fileName, docId);
          
          try
          {
            Thread.sleep(200);
          }
          catch(InterruptedException e)
          {
            // ignore
          }
          
          if (dmsResult.getResponseCode() == 200 || new Date().getTime() >= startTime + 60000L || AnywherePadProgressBar.isCancelProgress())
          {
            break;
          }
        }
        
        // A cancel returns before any record is written, and the finally block still closes the
        // connection.
        if (AnywherePadProgressBar.isCancelProgress())
        {
          return;
        }
        
        try
        {
          // The details are read again after the download, so the size passed to
          // documentfileExists matches the server's current record.
          fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(docId);
          fileSize = getFileSize();
        }
        catch(Exception e)
        {
          setHasError(true);
          SWTUtils.logError(e);
          return;
        }
        
        //check if filename exists
        if (!BinderUtils.documentfileExists(docId, fileName, fileSize))
        {
          failedDownload();
          return;
        }
      }
      catch (IOException e)
      {      
        // error in downloading document
        showCriticalError(e);
        return;
      } 
      
      // The record is created only after the file is confirmed on disk. An SQLException here or
      // from getConnection sets hasError, and the connection is closed below either way.
      createDocRecord(conn);
    }
    catch(SQLException e)
    {
      setHasError(true);
      SWTUtils.logError(e);
      return;
    }
    finally
    {
      if (conn != null)
      {
        try
        {
          ConnectionManager.closeConnection();
        }
        catch(SQLException e)
        {
          SWTUtils.logError(e);
        }
      }
    }
  }
  
    /**
   * 
   * download the meeting file using download doc
   * @param fileName
   * @param downloadDocId
   * @return
   * @throws IOException
   */
  private DMSResponseResult doDownloadMeetingFile(String fileName, String downloadDocId) throws IOException
  {
    // Unlike the document download, this request sends only USER_ID and DOC_ID, with no password
    // or OBJ_ID. The file is written under fileName in the working directory for this doc id, and
    // the response code is stored in dmsResult.
    DMSResponseResult dmsResult = new DMSResponseResult();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId()); //$NON-NLS-1$
    params.put("DOC_ID", downloadDocId); //$NON-NLS-1$
    DMSUtils.retrieveFileFromURL(AnywherePadEngine.getDmsURL()+"/download.dms", params, MeetingFileUtils.getWorkingDirectory(downloadDocId).getAbsolutePath(), fileName, dmsResult); //$NON-NLS-1$
    return dmsResult;
  }
}
