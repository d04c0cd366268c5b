/*
 * Opens a stored document from a background thread, downloading it first when needed. run() picks
 * the path: with no local copy it needs the DMS online and fetches the file as new, with a local
 * copy and the DMS online it refreshes the record without re-fetching, and offline with a local
 * copy it opens directly. handleFileDownload finds the password in the shared FilesPhotos password
 * map or asks the user, then downloadDocumentRecord may go through a third-party adapter, reloads
 * the file details, writes the local record and fetches the file. A password rejection loops back
 * into handleFileDownload, and a verified download stores the password in the shared map under
 * OBJ_ID.
 */
package com.tortaro.anywherepad.files_photos;

import com.tortaro.anywherepad.AnywherePadProgressBar;
import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.constants.Messages;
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
import com.tortaro.owlpad.dms.client.utils.DmsConst;

import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

public class ViewFilesPhotosOpenDocumentThread extends
		ViewFilesPhotosOpenThread {
	private static final Logger log = Logger
			.getLogger(ViewFilesPhotosOpenDocumentThread.class);
	private boolean firstAttempt;

	public ViewFilesPhotosOpenDocumentThread(ViewFilesPhotos viewDocParam,
			HashMap<String, String> docObjParam) {
		super(viewDocParam, docObjParam);
		// docId starts from the incoming map; the adapter path in downloadDocumentRecord can
		// replace it before details and the file are fetched.
		this.docId = this.fileDetailsMap.get("DOC_ID");
		// Set to false after the first RESPONSE_CODE_INVALID_PASSWORD response, so the password error shows only on repeated
		// failures.
		this.firstAttempt = true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		 fileSize = getFileSize();
		final String fileName = this.fileDetailsMap.get("FILE_NAME");
		// Four cases: not downloaded and offline shows an error; not downloaded and online
		// downloads with isNew true; downloaded and online refreshes with isNew false; downloaded
		// and offline skips straight to opening.
		if (!DMSUtils.isDocumentDownloaded(fileDetailsMap)) {
			if (AnywherePadEngine.isDmsOffline()) {
				showOfflineErrorMsg();
				return;
			}
			handleFileDownload(fileName, true);
		}
		//if downloaded and DMS is online, download the latest version of the document.
		else if (!AnywherePadEngine.isDmsOffline()) {
			handleFileDownload(fileName, false);
		}
		// Waking the SWT display lets the UI thread's event loop leave its sleep and notice the
		// cancellation.
		if (AnywherePadProgressBar.isCancelProgress()) {
			System.out.println("Waking up.");
			SWTUtils.getDisplay().wake();
			return;
		}
		// FILE_NAME is read again because downloadDocumentRecord may have replaced fileDetailsMap
		// with the server's details.
		handleOpenDocument( fileDetailsMap.get("FILE_NAME") );
	}

	private void handleFileDownload(String fileName, boolean isNew ) {
		String hasPassWord = this.fileDetailsMap.get("PWORD");
		this.setInputtedPassword( FilesPhotos.getPasswordMap().get(this.fileDetailsMap.get("OBJ_ID")));
		// The prompt appears only when no password is cached, a download is wanted and the item is
		// flagged "Y"; a listed item returns with neither prompt nor download.
		if (StringUtils.isEmpty(this.getInputtedPassword()) && isDownloadFile() && "Y".equals(hasPassWord)) {
			if(isInFileList()) {
				return;
			}
			InputProtectedItemPassword pass = new InputProtectedItemPassword( Messages.info_open_pass_check.getMessage() );
			SWTUtils.execute(pass, false);
			// A cancelled or blank prompt sets the error flag and skips the download.
			if (pass.isCancelled() || StringUtils.isEmpty(pass.getPassWord())) 
			{
				setHasError(true);
				return;
			}
			setInputtedPassword( pass.getPassWord());
		}
		downloadDocumentRecord(fileName, isNew);
	}

	private DMSFileAdapterDownload downloadAdpaterFile(String fileName, String adapterName, boolean forced) throws IOException, SAXException {
		return doDownloadAdapterMeetingFile(fileName, adapterName, forced);
	}
	
	/**
	 * isNew may switch to true here when the user accepts a newer adapter version, which makes the
	 * file fetch at the end run even for a refresh.
	 */
	public void downloadDocumentRecord(String fileName, boolean isNew) {
		boolean hasAdapter = false;
		String dmsFileName = fileName;
		try {
			String adapterName = this.fileDetailsMap.get("FILE_ADAPTER_NM");
			if(!StringUtils.isEmpty(adapterName)) {
				hasAdapter = true;
				DMSFileAdapterDownload fileDownload = downloadAdpaterFile(fileName, adapterName, false);
				// An outdated adapter copy asks the user; accepting repeats the adapter download
				// with forced set to true.
				if(fileDownload != null && DMSUtils.getStatus(fileDownload.getFileDownload().getOutdated())) {
					ConfirmSWT confirm = new ConfirmSWT("Third Party Storage", "A new version of the file is available. Do you want to update your copy?");
					SWTUtils.execute(confirm, false);
					if(confirm.get()) { //re-download the file.
						fileDownload = downloadAdpaterFile(fileName, adapterName, true);
						isNew = true;
					}
				}
				// A null result ends the method without reloading details or writing the record.
				if(fileDownload == null) {
					return;
				}
				this.docId = fileDownload.getFileDownload().getDocId();
			}
		} catch(Exception e) {
			setHasError(true);
			SWTUtils.logError(e);
			return;
		}

		try {
			// A failure here is printed and reported as a failed download; the null check below
			// does the same for a null result.
			this.fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(this.docId);
		} catch(Exception e1) {
			e1.printStackTrace();
			failedDownload();
			return;
		}
		if (AnywherePadProgressBar.isCancelProgress()) {
			return;
		}
		if(this.fileDetailsMap == null) {
			failedDownload();
			return;
		}
		// When the server details carry NAME, that name is used for both the download and the
		// later existence check.
		if(this.fileDetailsMap.get("NAME") != null) {
			dmsFileName = this.fileDetailsMap.get("NAME");
		}
		fileSize = getFileSize();
		Connection conn = null;
		// The record is written on refreshes too; a SQL failure sets the error flag but does not
		// stop the steps below.
		try {
			conn = ConnectionManager.getConnection();
			createDocRecord(conn);
		} catch (SQLException e) {
			setHasError(true);
			SWTUtils.logError(e);
		} finally {
			if (conn != null) {
				try {
					ConnectionManager.closeConnection();
				} catch (SQLException e) {
					SWTUtils.logError(e);
				}
			}
		}
		if (AnywherePadProgressBar.isCancelProgress()) {
			return;
		}

		// if not isNew, stop. create record once
		if (!isNew) {
			return;
		}

		// if !downloadFile, stop.
		if (!isDownloadFile()) {
			return;
		}

		try {
			// The first rejected password prompts again silently; each later rejection shows
			// password_failed before prompting. Clearing the map entry first leaves the inputted
			// password empty, so handleFileDownload asks again.
			DMSResponseResult dmsResult = doDownloadMeetingFile(dmsFileName, this.docId, hasAdapter);
			// 550 and 551 are final errors; 553 drops the cached password and retries with a new
			// password prompt, or fails when the item is not flagged as protected; each 553 asks
			// again without a limit.
			if (550 == dmsResult.getResponseCode()) {
				SWTUtils.displaySWTError("file_type_unsupported", "error.download.title");
				setHasError(true);
				return;
			}
			else if (DmsConst.RESPONSE_CODE_PDF_PENDING_CONVERSION == dmsResult.getResponseCode()) {
				SWTUtils.displaySWTError("pdf_conversion_pending", "error.download.title");
				setHasError(true);
				return;
			}
			else if(DmsConst.RESPONSE_CODE_INVALID_PASSWORD == dmsResult.getResponseCode()) {
				FilesPhotos.getPasswordMap().remove(this.fileDetailsMap.get("OBJ_ID"));
				if(!"Y".equals(this.fileDetailsMap.get("PWORD"))) {
					SWTUtils.displaySWTError("password_failed", "error", false);
					setHasError(true);
					return;
				}
				if(!this.firstAttempt) {
					SWTUtils.displaySWTError("password_failed", "error", false);
				}
				this.firstAttempt = false;
				handleFileDownload(fileName, isNew);
				return;
			}
			else if (AnywherePadProgressBar.isCancelProgress() || this.isInterrupted()) {
				return;
			}
			else {
				log.info("HTTP Status=" + dmsResult.getResponseCode());
				// Success means a file of the expected size exists for this docId and name,
				// whatever status code came back.
				boolean success = BinderUtils.documentfileExists(this.docId, dmsFileName, fileSize);
				if (!success) {
					if (this.fileDetailsMap != null && !StringUtils.isEmpty(this.fileDetailsMap.get("ERR_MSG"))) {
						failedDownload(this.fileDetailsMap.get("ERR_MSG"));						
					}
					else {
						failedDownload();
					}
					return;
				}
				if (this.viewDoc != null) {
					this.viewDoc.updateThumbNail();					
				}
			}
		}
		catch (IOException e) {
			showCriticalError(e);
			return;
		}		
		
		// This is reached only after the file check passed; the stored value can be null for items
		// without a password.
		FilesPhotos.getPasswordMap().put(this.fileDetailsMap.get("OBJ_ID"), getInputtedPassword());
		
	}

	/**
	 * OBJ_ID is sent only when no adapter is in use and docId is empty; the progress bar maximum
	 * is set to the expected file size before the transfer.
	 */
	private DMSResponseResult doDownloadMeetingFile(String fileName, String downloadDocId, boolean hasAdapter) throws IOException {
		log.info("downloading file DOC_ID=" + downloadDocId + "&OBJ_ID=" + fileDetailsMap.get("OBJ_ID"));
		DMSResponseResult dmsResult = new DMSResponseResult();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
		if(!hasAdapter && StringUtils.isEmpty(downloadDocId)) {
			params.put("OBJ_ID", fileDetailsMap.get("OBJ_ID"));
		}
		params.put("DOC_ID", downloadDocId);
		params.put("PASSWORD", getInputtedPassword());
		AnywherePadProgressBar.setProgressBarMax(getFileSize());
		DMSUtils.retrieveFileFromURL(AnywherePadEngine.getDmsURL()
				+ "/download.dms", params, MeetingFileUtils.getWorkingDirectory(
				downloadDocId).getAbsolutePath(), fileName, dmsResult, -1, -1, true, isLocalFile());
		return dmsResult;
	}
	
	/**
	 * The attempt counter ctr is shared by download attempts and status polls, so the total wait
	 * is capped. A failure with code 17203 polls getFileStatus once a second. For example, polls
	 * at ctr 0 to 29 without success leave ctr at 30, the extra increment gives 31, the loop ends
	 * and failedDownload runs. A poll that succeeds at ctr 5 leaves it at 6 and retries the
	 * download.
	 */
	private DMSFileAdapterDownload doDownloadAdapterMeetingFile(String fileName, String adapterName, boolean forced) throws IOException {
		ErrorBean eb = new ErrorBean();
		boolean isSuccess = false;
		String objId = this.fileDetailsMap.get("OBJ_ID");
		DMSFileAdapterDownload fileDownload;
		int ctr = 0;
		do {
			fileDownload = DMSUtils.dowloadAdapterMeetingFile(adapterName, objId, forced, eb);
			isSuccess = DMSUtils.getStatus(fileDownload.getStatus());
			if(!isSuccess) {
				if("17203".equals(eb.getCode())) {
					boolean bConvertSuccess = false;
					// poll the conversion status until it completes or the retry limit is reached
					while (!bConvertSuccess && ctr < 30 && !AnywherePadProgressBar.isCancelProgress()) {
						bConvertSuccess = DMSUtils.getFileStatus(fileDownload.getTaskId(), eb );
						// An error code of "0" from the status check shows the cleaned message on
						// the UI thread and gives up.
						if("0".equals(eb.getCode())) {
							final String errMessage = eb.getCleanMessage(); 
							setHasError(true);
							SWTUtils.execute(new Runnable() { public void run() {
								SWTUtils.displayErrorMsg(errMessage, "Third Party Storage");
								}
							}, true);
							return null;
						}
						try {
							Thread.sleep(1000);
						}
						catch (InterruptedException ie) {
							// Restoring the interrupt flag lets isInterrupted() in
							// downloadDocumentRecord still see it.
							Thread.currentThread().interrupt();
							return null;
						}
						ctr++;
					}
					if (AnywherePadProgressBar.isCancelProgress()) {
						return null;
					}
				} else {
					final String errMessage = eb.getCleanMessage(); 
					setHasError(true);
					SWTUtils.execute(new Runnable() { public void run() {
						SWTUtils.displayErrorMsg(errMessage, Labels.label_error.getLabel());
						}
					}, true);
					return null;
				}
				ctr++;
			}
			// Only the first request may be forced; retries use forced false.
			forced = false; //next attemp will be from dms remote server.
		}while(!isSuccess && ctr < 30);		
		if(!isSuccess && ctr >= 30) {
			failedDownload();
			return null;
		}
		return fileDownload;
	}
}
