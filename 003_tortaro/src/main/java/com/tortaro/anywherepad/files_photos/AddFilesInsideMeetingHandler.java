/*
 * Adds one chosen document, photo or named blank sheet to the meeting in progress, after asking
 * the user to confirm. doSelectDocumentInsideMeeting resolves a display name from the docObj map,
 * checks the file type and the meeting connection, and asks for confirmation. addFileToMeeting
 * then runs the upload on a progress-bar thread. It repeats the upload while the server answers
 * with a password error code and the user supplies a password. The password field is shared with
 * that worker thread, and on any other result the shared dialog shell is closed.
 */
package com.tortaro.anywherepad.files_photos;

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

public class AddFilesInsideMeetingHandler {
	private HashMap<String, String> docObj;
	private String password = "";
	
	public AddFilesInsideMeetingHandler(HashMap<String, String> docObjParam) {
		this.docObj = docObjParam;
	}
	
	public void doSelectDocumentInsideMeeting() {
		// The current type decides only whether the file-type check below is skipped; the upload
		// itself uses the previously loaded type.
		OBJECT_TYPE type = FilesPhotos.getCurrentlyLoadedObjectType();
		String fileName;
		
		// A BLANK_SHEET key of any non-null value switches to naming a blank sheet instead of
		// using the map's file name.
		if (docObj.get("BLANK_SHEET") != null) {
			BlankSheetNameInputModal inputModal = new BlankSheetNameInputModal();
			if (inputModal.launch() == false) return;
			String blankSheetName = inputModal.getBlankSheetName();
			fileName = getBlankSheetFileName(blankSheetName);

		} else {
			// An empty or missing FILE_NAME falls back to NAME.
			fileName = docObj.get("FILE_NAME");
			if (StringUtils.isEmpty(fileName))
				fileName = docObj.get("NAME");
			
			// Photos skip the supported-type check, so any photo name passes.
			if (type != OBJECT_TYPE.PHOTO) {
				if (FileTypes.isSupported(fileName) == false) {
					SWTUtils.displaySWTError(
							"file_type_unsupported",
							"error.download.title");
					return;
				}
			}
		}
		
		// The connection is checked only after the name is resolved, so a blank-sheet name is
		// asked for even when the meeting has ended.
		if(!SWTUtils.getViewer().getData().isConnectedToMeeting())
		{
			SWTUtils.displayErrorMsg(ResourceUtils.getMessage("viewer.dialog.add_files.error", " " + ResourceUtils.getMessage("viewer.dialog.add_files.error_meeting_end")));
			return;
		}
			
		AnywherePadConfirm confirmDialog = new AnywherePadConfirm(SWTUtils.getShell(), "viewer.toolbar.menu.agenda.add_files", "viewer.dialog.add_files.confirm", fileName);
		confirmDialog.setDefaultCancel(false);
		// Only a return of 0 from open() starts the upload; any other value leaves without adding.
		if(confirmDialog.open()==0)
		{
			addFileToMeeting(fileName);				
		}
	}
	
	private String getBlankSheetFileName(String blankSheetName){
		if(!StringUtils.isEmpty(blankSheetName)) {
			// A blank name stores nothing in the map and gets the null description label.
			docObj.put("FILENAME", blankSheetName);
			return ResourceUtils.getLabel("blank_sheet.desc", blankSheetName);
		}else{
			return ResourceUtils.getLabel("blank_sheet.null_desc");
		}
	}
	
	private void addFileToMeeting(String fileName)
	{
		final OBJECT_TYPE objectType = FilesPhotos.getPreviouslyLoadedObjectType();
		
		boolean needPass = false;
		// Reset so each add starts without a password kept from an earlier call.
		password = "";

		do {
			final ErrorBean errorBean = new ErrorBean();
			
			// The anonymous thread reads the password field rather than a local, because the value
			// is reassigned on every retry.
			AnywherePadProgressBar.launch(new Thread() {
				public void run() {
					DMSUtils.addDocumentFileToMeeting(docObj, errorBean, objectType, password);
				}	
			}, ResourceUtils.getMessage("progressbar.add_file_photo"));
			
			// Codes "18001" and "18002" both lead to a password prompt; only "18001" shows the
			// server message first. For example, if the first try with "" returns "18002" and the
			// user types "abc", needPass becomes true and the loop uploads again with "abc".
			if("18001".equals(errorBean.getCode()) || "18002".equals(errorBean.getCode()))
			{
				if("18001".equals(errorBean.getCode()))
				{
					SWTUtils.displayErrorMsg(ResourceUtils.getMessage("viewer.dialog.add_files.error", " " + errorBean.getCleanMessage()));
				}
				
				InputProtectedItemPassword pass = new InputProtectedItemPassword();
				SWTUtils.execute(pass, false);
				
				// Cancelling or entering nothing returns without disposing the dialog shell, so
				// the file browser stays open.
				if(pass.isCancelled() || StringUtils.isEmpty(pass.getPassWord()))
				{
					return;
				}
				else
				{
					password = pass.getPassWord();
					needPass = true;
				}
			}
			else
			{
				// Any result other than the two password codes, success included, closes the
				// dialog. That ends the event loop in FilesPhotosInside.launch.
				SWTUtils.dialogShell.dispose();
				if(errorBean.isError())
				{
					// An error with no code is reported as an unreachable server.
					if(errorBean.getCode()==null)
						SWTUtils.displayErrorMsg(ResourceUtils.getMessage("error.server_unreachable"));
					else
						SWTUtils.displayErrorMsg(ResourceUtils.getMessage("viewer.dialog.add_files.error", " " + errorBean.getCleanMessage()));
				}
				
				needPass = false;
			}		
		} while (needPass);

	}
}
