package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.dms.client.utils.DMSFileAdapterDownload;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.ui.screen.InputProtectedItemPassword;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.ConfirmSWT;
import com.tortaro.anywherepad.utils.DMSResponseResult;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.MeetingFileUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * Opens a document in a background thread: fetches or refreshes the file from the DMS (or a third
 * party storage adapter), records it in the local database, then opens it unless progress was
 * cancelled.
 */
public class ViewFilesPhotosOpenDocumentThread extends ViewFilesPhotosOpenThread
{
  private static final Logger log = Logger.getLogger(ViewFilesPhotosOpenDocumentThread.class);
  
  /**
   * constructor 
   * @param viewDocParam
   * @param docObjParam
   */
  public ViewFilesPhotosOpenDocumentThread(ViewFilesPhotos viewDocParam, HashMap<String, String> docObjParam)
  {
    super(viewDocParam, docObjParam);
    // docId starts from the passed map; for adapter documents it is later replaced by the id
    // returned from the adapter download.
    docId = fileDetailsMap.get("DOC_ID");
  }
  
  @Override
  public void run()
  {
    fileSize = getFileSize();
    String fileName = fileDetailsMap.get("FILE_NAME");
    
    // check if document is already downloaded
    if (!DMSUtils.isDocumentDownloaded(fileDetailsMap))
    {
      if (AnywherePadEngine.isDmsOffline())
      {
        showOfflineErrorMsg();
        return; 
      }
      
      // Not yet downloaded: a download is required, so being offline above ends the run with an
      // error instead.
      handleFileDownload(fileName, true);
    }
    else if (!AnywherePadEngine.isDmsOffline())
    {
      // Already downloaded and online: isNew=false only refreshes the record and checks for a
      // newer adapter revision; the existing file is not fetched again. Offline, the local copy is
      // opened as is.
      handleFileDownload(fileName, false);
    }
    
    // Cancelling during download skips opening; errors flagged by setHasError do not stop the open
    // here.
    if (AnywherePadProgressBar.isCancelProgress())
    {
      return;
    }
       
    handleOpenDocument(fileDetailsMap.get("FILE_NAME"));
  }
  
  /**
   * handles downloading of document for the first time or when the file exists and
   * just needs to check from dms server if there's a new revision
   * @param fileName
   * @param isNew
   */
  private void handleFileDownload(String fileName, boolean isNew)
  {
    String hasPassWord = fileDetailsMap.get("PWORD");
    // A password remembered per OBJ_ID is reused so the user is prompted only once per item during
    // the session.
    setInputtedPassword(FilesPhotos.getPasswordMap().get(fileDetailsMap.get("OBJ_ID")));
    if (StringUtils.isEmpty(getInputtedPassword()) && "Y".equals(hasPassWord))
    {
      InputProtectedItemPassword pass = new InputProtectedItemPassword();
      SWTUtils.execute(pass, false);
      // An empty password counts as cancel, so a protected item is never requested without one.
      if (pass.isCancelled() || StringUtils.isEmpty(pass.getPassWord()))
      { 
        setHasError(true);
        return;
      }
      setInputtedPassword(pass.getPassWord());
    }
    
    downloadDocumentRecord(fileName, isNew);
  }
  
  
  private DMSFileAdapterDownload downloadAdpaterFile(String fileName, String adapterName, boolean forced) throws IOException, SAXException    
  {
    return doDownloadAdapterMeetingFile(fileName, adapterName, forced);
  }
  
  /**
   * downloads the document
   * @param fileName
   * @param isNew  if new file, the file is downloaded
   */
  public void downloadDocumentRecord(String fileName, boolean isNew)
  {
    boolean hasAdapter = false;
    String dmsFileName = fileName;
    try
    {
      /*
       * Check first if it is a THIRD PARTY STORAGE document
       * FILE_ADAPTER_NM indicates that it originated in some 3rd party cloud 
       * source.
       * 
       * If it exists, check for outdated === if outdated Ask the user if they
       * want to get the latest. If yes, then download again, else use the old fileDownload record 
       */
      
      String adapterName = fileDetailsMap.get("FILE_ADAPTER_NM");
      if (!StringUtils.isEmpty(adapterName))
      {
        hasAdapter = true;
        
        /*
         * doDownloadAdapterMeetingFile will access third party storage
         * and will download file there 
         */
        DMSFileAdapterDownload fileDownload = downloadAdpaterFile(fileName, adapterName, false);
        
        // Outdated is only checked on the first, unforced fetch; the user's answer decides whether
        // a forced second fetch replaces it.
        if (fileDownload != null && DMSUtils.getStatus(fileDownload.getFileDownload().getOutdated())) 
        { 
          final ConfirmSWT confirm = new ConfirmSWT("Third Party Storage", "A new version of the file is available. Do you want to update your copy?");
          SWTUtils.execute(confirm, false);
          if (confirm.get()) 
          {
            fileDownload = downloadAdpaterFile(fileName, adapterName, true);
            // Accepting the newer version forces a full download below even when the file existed
            // locally.
            isNew = true;
          }
        }
        
        // Null means the adapter fetch already reported its error or timed out; nothing further is
        // done.
        if (fileDownload == null)
        {
          return;
        }
          
        docId = fileDownload.getFileDownload().getDocId();
      }
    }
    catch(Exception e)
    {
      setHasError(true);
      SWTUtils.logError(e);
      return;
    }
  
    try
    {
      // A failure here is printed and reported as a failed download.
      fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(docId);
    }
    catch(Exception e1)
    {
      e1.printStackTrace();
      failedDownload();
      return;
    }
    
    // The server's NAME overrides the caller's file name for the saved file when present.
    if (fileDetailsMap.get("NAME") != null)
    {
      dmsFileName = fileDetailsMap.get("NAME");
    }
    
    fileSize = getFileSize();
    
    /*
     * save the document record in the database
     */
    Connection conn = null;
    try
    {
      conn = ConnectionManager.getConnection();
      createDocRecord(conn);
    }
    catch(SQLException e)
    {
      setHasError(true);
      SWTUtils.logError(e);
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
    
    // The document record is written before this check, so a cancel still leaves the record saved.
    if (AnywherePadProgressBar.isCancelProgress())
    {
      return;
    }
    
    if (!isNew)
    {
      return;
    }
    
    /*
     * will download to the default directory
     */
    try
    {
      DMSResponseResult dmsResult = doDownloadMeetingFile(dmsFileName, docId, hasAdapter);
      // checks if download response is not success
      if (550 == dmsResult.getResponseCode())
      {
        SWTUtils.displaySWTError("file_type_unsupported", "error.download.title");
        setHasError(true);
        return;
      }
      else if (551 == dmsResult.getResponseCode())
      {
        SWTUtils.displaySWTError("pdf_conversion_pending", "error.download.title");
        setHasError(true);
        return;
      }
      else if (553 == dmsResult.getResponseCode())
      {
        SWTUtils.displaySWTError("password_failed", "error", false);
        // Wrong password: the cached one is dropped and handleFileDownload prompts again, which
        // recurses back here until the user cancels or the password works; an item not flagged
        // as protected stops here.
        FilesPhotos.getPasswordMap().remove(fileDetailsMap.get("OBJ_ID"));
        if (!"Y".equals(fileDetailsMap.get("PWORD")))
        {
          setHasError(true);
          return;
        }
        handleFileDownload(fileName, isNew);
        return;
      }
      else
      {
        log.info("HTTP Status="+dmsResult.getResponseCode());
        //check if filename exists
        if (!BinderUtils.documentfileExists(docId, dmsFileName, fileSize))
        {
          failedDownload();
          return;
        }
        
        // update thumbnail
        if (viewDoc != null)
        {
          viewDoc.updateThumbNail();
        }
      }
    }
    catch (IOException e)
    {      
      // error in downloading document
      showCriticalError(e);
      return;
    } 
    
    // Stored only after a successful download, so a rejected password is not remembered.
    FilesPhotos.getPasswordMap().put(fileDetailsMap.get("OBJ_ID"), getInputtedPassword());
  }
  
    /**
   * 
   * download the meeting file using download doc
   * @param fileName
   * @param downloadDocId
   * @param hasAdapter
   * @return
   * @throws IOException
   */
  private DMSResponseResult doDownloadMeetingFile(String fileName, String downloadDocId, boolean hasAdapter) throws IOException
  {
    log.info("downloading file DOC_ID="+downloadDocId+"&OBJ_ID="+fileDetailsMap.get("OBJ_ID")); //$NON-NLS-1$
    DMSResponseResult dmsResult = new DMSResponseResult();
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId()); //$NON-NLS-1$
    // OBJ_ID is sent only for non-adapter items lacking a DOC_ID, letting the server resolve the
    // document by object.
    if (!hasAdapter && StringUtils.isEmpty(downloadDocId))
    {
      params.put("OBJ_ID", fileDetailsMap.get("OBJ_ID")); //$NON-NLS-1$
    }
    
    params.put("DOC_ID", downloadDocId); //$NON-NLS-1$
    params.put("PASSWORD", getInputtedPassword()); //$NON-NLS-1$
    DMSUtils.retrieveFileFromURL(AnywherePadEngine.getDmsURL()+"/download.dms", params, MeetingFileUtils.getWorkingDirectory(downloadDocId).getAbsolutePath(), fileName, dmsResult); //$NON-NLS-1$
    return dmsResult;
  }
  
  private DMSFileAdapterDownload doDownloadAdapterMeetingFile(String fileName, String adapterName, boolean forced) throws IOException
  {
    ErrorBean eb = new ErrorBean();
    boolean isSuccess = false;
    String objId = fileDetailsMap.get("OBJ_ID");
    DMSFileAdapterDownload fileDownload;
    int ctr = 0;
    // Retries up to 30 rounds in total; ctr is shared by the outer loop and the status polling, so
    // both together allow about 30 one-second waits.
    do
    {
      fileDownload = DMSUtils.dowloadAdapterMeetingFile(adapterName, objId, forced, eb);
      isSuccess = DMSUtils.getStatus(fileDownload.getStatus());
      if (!isSuccess)
      {
        // Code 17203 means the file is still being prepared and is polled; any other failure is
        // shown and aborts.
        if (!"17203".equals(eb.getCode()))
        {
          final String errMessage = eb.getCleanMessage();
          setHasError(true);
          SWTUtils.execute(new Runnable()
          {
            public void run()
            {
              SWTUtils.displayErrorMsg(errMessage, Labels.label_error.getLabel());
            }
          }, true);
          return null;
        }
        else
        {
          // poll the conversion status once per second
          boolean bConvertSuccess = false;
          while(!bConvertSuccess && ctr < 30 && !AnywherePadProgressBar.isCancelProgress())
          {
            bConvertSuccess = DMSUtils.getFileStatus(fileDownload.getTaskId(), eb);
            // A code of "0" from the status check is treated as a failure and ends polling with an
            // error.
            if("0".equals(eb.getCode()))
            {
              final String errMessage = eb.getCleanMessage();
              setHasError(true);
              SWTUtils.execute(new Runnable()
              {
                public void run()
                {
                  SWTUtils.displayErrorMsg(errMessage, "Third Party Storage");
                }
              }, true);
              return null;
            }
            
            try 
            {
              Thread.sleep(1000);
            }
            catch (InterruptedException e) 
            {
              Thread.currentThread().interrupt();
              return null;
            }
            ctr++;
          }                 
          if (AnywherePadProgressBar.isCancelProgress())
          {
            return null;
          }
        }
      }
      // Only the first request is forced; retries after conversion request normally.
      forced = false;
    }while(!isSuccess && ctr < 30);
    
    // Reaching 30 rounds without success is reported as a failed download.
    if(!isSuccess && ctr >= 30)
    {
      failedDownload();
      return null;
    }
    
    return fileDownload;
  }
}
