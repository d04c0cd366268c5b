/*
 * Adds a document, photo, or new blank sheet to the current meeting after the user confirms. First
 * a file name is settled: a blank sheet gets its name from an input dialog, and any other item
 * falls back from FILE_NAME to NAME and is checked by extension unless it is a photo. Nothing is
 * sent unless the viewer is connected to a meeting. addFileToMeeting then calls DMSUtils in a
 * progress-bar thread and repeats the call, asking for a password, while the server answers with
 * code 18001 or 18002.
 */
package com.tortaro.anywherepad.files_photos.old;

import com.tortaro.anywherepad.AnywherePadConfirm;
import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.files_photos.FilesPhotos.OBJECT_TYPE;
import com.tortaro.anywherepad.ui.screen.BlankSheetNameInputModal;
import com.tortaro.anywherepad.ui.screen.InputProtectedItemPassword;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles adding of files inside a meeting
 */
public class AddFilesInsideMeetingHandler{
  private static final Log logger = LogFactory.getLog(AddFilesInsideMeetingHandler.class);
  private HashMap<String, String> docObj;
  /**
   * Read by the worker thread on each pass, so each retry sends the password most recently
   * entered.
   */
  private String password = "";
  
  public AddFilesInsideMeetingHandler(HashMap<String, String> docObjParam){
    this.docObj = docObjParam;    
  }
  
  public void doSelectDocumentInsideMeeting(){
    String fileName;
    OBJECT_TYPE type = FilesPhotos.getCurrentlyLoadedObjectType();
    
    // Any non-null BLANK_SHEET entry marks a new blank sheet; cancelling its name dialog ends the
    // whole action.
    if (docObj.get("BLANK_SHEET")!=null){ //this is a new blank sheet
      BlankSheetNameInputModal inputModal = new BlankSheetNameInputModal();
      if (inputModal.launch()){
        String blankSheetName = inputModal.getBlankSheetName();
        fileName = getBlankSheetFileName(blankSheetName);
      } else { return; }
    } else {
      fileName = docObj.get("FILE_NAME");    
      if (StringUtils.isEmpty(fileName)){ fileName = docObj.get("NAME"); }
      // Photos skip the extension check; everything else must match
      // FileTypes.SUPPORTED_FILE_TYPES.
      if (type != OBJECT_TYPE.PHOTO){
        if (!FileTypes.isSupported(fileName)){
          SWTUtils.displaySWTError("file_type_unsupported", "error.download.title");
          return;
        }   
      }
    }
    
    if (!SWTUtils.getViewer().getData().isConnectedToMeeting()){
      SWTUtils.displayErrorMsg(ResourceUtils.getMessage("viewer.dialog.add_files.error", " " + ResourceUtils.getMessage("viewer.dialog.add_files.error_meeting_end")));
      return;
    }
  
    AnywherePadConfirm confirmDialog = new AnywherePadConfirm(SWTUtils.getShell(), "viewer.toolbar.menu.agenda.add_files", "viewer.dialog.add_files.confirm", fileName);
    confirmDialog.setDefaultCancel(false);
    // Only the first button, index 0, starts the add.
    if (confirmDialog.open() == 0){ this.addFileToMeeting(fileName); }
  }

  /**
   * A non-empty name is also written into docObj under FILENAME, so it goes along with the map
   * sent to DMSUtils. An empty name gives the generic label instead.
   */
  private String getBlankSheetFileName(String blankSheetName){
    if (!StringUtils.isEmpty(blankSheetName)){
      docObj.put("FILENAME", blankSheetName);
      return ResourceUtils.getLabel("blank_sheet.desc", blankSheetName);
    }
    return ResourceUtils.getLabel("blank_sheet.null_desc"); 
  }
  
  private void addFileToMeeting(final String fileName){
    final OBJECT_TYPE objectType = FilesPhotos.getPreviouslyLoadedObjectType();
    boolean passwordInvalid = false;
    password = "";
  
    do {
      // A fresh ErrorBean is used on each pass; the one-element array lets the anonymous thread
      // report an exception back to this method.
      final ErrorBean eb = new ErrorBean();
      final boolean[] failed = {false};
      AnywherePadProgressBar.launch(new Thread(){
        public void run(){
          try {
            DMSUtils.addDocumentFileToMeeting(docObj, eb, objectType, password);
          } catch(Exception e){
            logger.error("[Add Files]Error In adding File to Meeting", e);
            failed[0] = true;
          }
          System.out.println("Waking up.");
          SWTUtils.getDisplay().wake();
        }
      }, ResourceUtils.getMessage("progressbar.add_file_photo"));
      
      // eb is read as soon as launch returns.
      logger.info("[Add Files]Eb Code: " + eb.getCode());
  
      
      // 18001 first shows the server's message and then asks for a password, while 18002 asks for
      // one directly. Cancelling or entering nothing ends the method.
      if ("18001".equals(eb.getCode()) || "18002".equals(eb.getCode())){
        if ("18001".equals(eb.getCode())){
          SWTUtils.displayErrorMsg(ResourceUtils.getMessage("viewer.dialog.add_files.error", " " + eb.getCleanMessage()));
        }
        
        InputProtectedItemPassword pass = new InputProtectedItemPassword();          
        SWTUtils.execute(pass, false);
        if (pass.isCancelled() || StringUtils.isEmpty(pass.getPassWord())){ return; } 
        password = pass.getPassWord();
        passwordInvalid = true;
      } else {
        // Any other outcome closes the dialog shell and ends the loop. An error with no code is
        // reported as an unreachable server.
        SWTUtils.dialogShell.dispose();
        passwordInvalid = false;
        
        if( eb.isError() || failed[0] ) {
          if( eb.getCode() == null )
            SWTUtils.displayErrorMsg(ResourceUtils.getMessage("error.server_unreachable"));
          else {
            SWTUtils.displayErrorMsg(ResourceUtils.getMessage("viewer.dialog.add_files.error", " " + eb.getCleanMessage()));
          }
        }
      }
    } while (passwordInvalid); //keep going until the user chooses a correct password or cancels
  }
}
