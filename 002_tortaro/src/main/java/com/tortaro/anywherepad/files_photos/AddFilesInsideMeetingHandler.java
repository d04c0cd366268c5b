/*
 * Adds one document from the file browser to the current meeting. doSelectDocumentInsideMeeting
 * settles a display name, asking for one for a blank sheet or reading it from docObj and checking
 * its file type, then requires a live meeting connection and a confirmation. addFileToMeeting then
 * uploads under a progress bar, retrying with a user-entered password while the server answers
 * 18001 or 18002.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadConfirm;
import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.ui.screen.BlankSheetNameInputModal;
import com.tortaro.anywherepad.ui.screen.InputProtectedItemPassword;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;

import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class AddFilesInsideMeetingHandler {
	
	/**
	 * Describes the selected item; read for BLANK_SHEET, FILE_NAME and NAME, given FILENAME for a
	 * named blank sheet, and passed whole to DMSUtils.
	 */
	private HashMap<String, String> docObj;
	private String password = "";
	
	public AddFilesInsideMeetingHandler(HashMap<String, String> docObjParam) {
		this.docObj = docObjParam;
	}

	/**
	 * Add document.
	 */
	public void doSelectDocumentInsideMeeting() {
		FilesPhotos.OBJECT_TYPE type = FilesPhotos.getCurrentlyLoadedObjectType();
		String fileName;
		
		if (this.docObj.get("BLANK_SHEET") != null) {
			// 	No password required.
			BlankSheetNameInputModal inputModal = new BlankSheetNameInputModal();
			if(inputModal.launch()) {
				String blankSheetName = inputModal.getBlankSheetName();
				fileName = this.getBlankSheetFileName(blankSheetName);	
			}
			else {
				return; // cancelled.
			}
		}
		else {
			// Check if the document is a VALID document
			// Else return error.
			fileName = this.docObj.get("FILE_NAME");
			// FILE_NAME wins; NAME is used only when FILE_NAME is null or empty.
			if (StringUtils.isEmpty(fileName)) {
				fileName = this.docObj.get("NAME");
			}
			if (type != FilesPhotos.OBJECT_TYPE.PHOTO) { //Only do this for type <> Photo
				if (!FileTypes.isSupported(fileName)) {
					SWTUtils.displaySWTError("file_type_unsupported", "error.download.title");
					return;
				}
			}
		}
		if (!SWTUtils.getViewer().getData().isConnectedToMeeting()) {
			SWTUtils.displayErrorMsg(ResourceUtils.getMessage("viewer.dialog.add_files.error", 
					" " + ResourceUtils.getMessage("viewer.dialog.add_files.error_meeting_end")));
			return;
		}
		
		AnywherePadConfirm confirmDialog = new AnywherePadConfirm(SWTUtils.getShell(), "viewer.toolbar.menu.agenda.add_files",
				"viewer.dialog.add_files.confirm", fileName);
		confirmDialog.setDefaultCancel(false);
		
		// A return of 0 from open is taken as acceptance; any other result leaves the meeting
		// unchanged.
		if (confirmDialog.open() == 0) {
			this.addFileToMeeting(fileName);
		}
	}
	
	/**
	 * Returns a label for document display. If the label is null or empty, uses a default label.
	 */
	private String getBlankSheetFileName(String blankSheetName) {
		String fileName;
		// A null or empty name falls back to the generic blank sheet label and leaves docObj
		// untouched.
		if (!StringUtils.isEmpty(blankSheetName)) {
			this.docObj.put("FILENAME", blankSheetName);
			fileName = ResourceUtils.getLabel("blank_sheet.desc", blankSheetName);
		}			
		else {
			fileName = ResourceUtils.getLabel("blank_sheet.null_desc");
		}		
		return fileName;
	}

	/**
	 * Adds file to a meeting.
	 * Checks if a passworded file was requested.
	 * @param fileName
	 */
	private void addFileToMeeting(String fileName) {
		// add document to meeting.
		final FilesPhotos.OBJECT_TYPE objectType = FilesPhotos.getPreviouslyLoadedObjectType();		
		
		boolean hasPassword = false;
		// Cleared first so a password entered for an earlier item is not sent with this one.
		this.password = "";
		
		do {
			// A fresh ErrorBean per attempt keeps the last attempt's code from deciding the next
			// turn of the loop.
			final ErrorBean eb = new ErrorBean();
			AnywherePadProgressBar.launch(new Thread(){
				@Override
				public void run() {
					DMSUtils.addDocumentFileToMeeting(AddFilesInsideMeetingHandler.this.docObj, eb, objectType, AddFilesInsideMeetingHandler.this.password);			
					System.out.println("Waking up.");
					// wake lets the UI thread leave Display.sleep and notice the finished work.
					SWTUtils.getDisplay().wake();				
				}
			}, ResourceUtils.getMessage("progressbar.add_file_photo"));
			
			// eb is read right after launch returns; both codes lead to a password prompt, and
			// only 18001 shows the server's message first.
			if ("18001".equals(eb.getCode()) || "18002".equals(eb.getCode())) {
				if ("18001".equals(eb.getCode())) {
					SWTUtils.displayErrorMsg(ResourceUtils.getMessage("viewer.dialog.add_files.error", " " + eb.getCleanMessage()));
				}
				InputProtectedItemPassword pass = new InputProtectedItemPassword();
				SWTUtils.execute(pass, false);
			
				// Cancelling or entering an empty password ends the method without disposing the
				// dialog shell.
				if (pass.isCancelled() || StringUtils.isEmpty(pass.getPassWord())) {
					return;
				}
				else {
					this.password = pass.getPassWord();
					hasPassword = true;
				}
			}
			else {
				// Any other outcome closes SWTUtils.dialogShell before reporting; an error with no
				// code is reported as an unreachable server.
				SWTUtils.dialogShell.dispose();
				if (eb.isError()) {
					if (eb.getCode() == null) {
						SWTUtils.displayErrorMsg(ResourceUtils.getMessage("error.server_unreachable"));
					} else {
						SWTUtils.displayErrorMsg(ResourceUtils.getMessage("viewer.dialog.add_files.error",
								" " + eb.getCleanMessage()));
					}
				}
				hasPassword = false;
			}
		} while (hasPassword);
	}	
	

}
