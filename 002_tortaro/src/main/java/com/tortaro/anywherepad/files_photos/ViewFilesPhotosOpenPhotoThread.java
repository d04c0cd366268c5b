/*
 * Uploads a local photo to the DMS when the server does not already hold it, then downloads the
 * stored copy and opens it. run() gathers the file's path, size, modification time and user id,
 * and uploadNewPhoto either gets an existing docId from DMSUtils.checkFile or posts the file as
 * multipart. A null docId stops the thread; otherwise details are reloaded, the file is downloaded
 * when there is no local copy, the thumbnail is updated and the file is opened. Each exit from
 * run() wakes the SWT display.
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
import com.tortaro.owlpad.dms.client.utils.DmsConst;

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
import org.apache.commons.lang.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.util.EntityUtils;
import org.xml.sax.SAXException;

/**
 * Uploads a photo to the DMS if needed, downloads it and opens it.
 * 
 */
public class ViewFilesPhotosOpenPhotoThread extends ViewFilesPhotosOpenThread {

	/**
	 * Unlike the document thread, docId is not taken from the map here; uploadNewPhoto sets it.
	 */
	public ViewFilesPhotosOpenPhotoThread(ViewFilesPhotos viewDocParam,
			HashMap<String, String> docObjParam) {
		super(viewDocParam, docObjParam);
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public void run() {
		// Offline, nothing is uploaded or downloaded.
		if(AnywherePadEngine.isDmsOffline()) {
			showOfflineErrorMsg();
			System.out.println("Waking up.");
			SWTUtils.getDisplay().wake();
			return;
		}
		String location = this.fileDetailsMap.get("PATH");
		// The source file is the PATH entry joined to the NAME entry of the incoming map.
		final File photo = new File(location + File.separator + this.fileDetailsMap.get("NAME"));

		HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
		photoInfoMap.put("FILE_PATH", photo.getAbsolutePath());
		photoInfoMap.put("FILE_SIZE", photo.length());
		photoInfoMap.put("LAST_MOD", photo.lastModified());
		photoInfoMap.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
		uploadNewPhoto(photo, photoInfoMap);

		if(this.docId == null || AnywherePadProgressBar.isCancelProgress()) {
			System.out.println("Waking up.");
			SWTUtils.getDisplay().wake();
			return;
		}

		try {
			// From here fileDetailsMap holds the server's record for the docId, and its FILE_NAME
			// is used for download and opening.
			this.fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(this.docId);
		} catch(Exception e1) {
			setHasError(true);
			SWTUtils.logError(e1);
			System.out.println("Waking up.");
			SWTUtils.getDisplay().wake();
			return;
		}

		if(AnywherePadProgressBar.isCancelProgress()) {
			System.out.println("Waking up.");
			SWTUtils.getDisplay().wake();
			return;
		}
		
		fileSize = getFileSize();

		final String fileName = this.fileDetailsMap.get("FILE_NAME");
		if (!DMSUtils.isDocumentDownloaded(fileDetailsMap)) {
			downloadDocumentRecord(fileName);
		}
		
		if(AnywherePadProgressBar.isCancelProgress()) {
			System.out.println("Waking up.");
			SWTUtils.getDisplay().wake();
			return;
		}
		if(this.viewDoc != null) {
			this.viewDoc.updatePhotoThumbNail(this.fileDetailsMap);
		}
		if (AnywherePadProgressBar.isCancelProgress()) {
			System.out.println("Waking up.");
			SWTUtils.getDisplay().wake();
			return;
		}

		handleOpenDocument( fileName );
		
		System.out.println("Waking up.");
		SWTUtils.getDisplay().wake();
	}
	
	/**
	 * Failures show an error, set the error flag and leave docId null, which makes run() stop.
	 */
	private void uploadNewPhoto(final File photo, HashMap<String, Object> photoInfoMap) {
		// The checksum is taken before the existence check so it can go into the upload URL if
		// needed.
		String checkSum = FileUtils.getCheckSum(photo);
		try {
			// A non-null result means the server already has this photo, so no upload happens.
			this.docId  = DMSUtils.checkFile(photo, photoInfoMap);
			if(this.docId == null) {
				DMSFileUpload fileUpload = uploadPhoto(photo, checkSum);
				// On a failed status the server's message is shown on the UI thread and docId
				// stays null, which ends run().
				if(fileUpload.isSuccessStatus()) {				
					this.docId = fileUpload.getDocId();
				} else {
					final String message = fileUpload.getMessage(); 
					SWTUtils.execute(new Runnable() { public void run() {
						SWTUtils.displayErrorMsg(message, Labels.label_error.getLabel());
						}
					}, true);
					setHasError(true);
				}				
			}			
		} catch(Exception e) {
			SWTUtils.execute(new Runnable() { public void run() {
				SWTUtils.displayErrorMsg(ResourceUtils.getMessage("error.server_unreachable"), Labels.label_error.getLabel());
				}
			}, true);
			this.docId = null;
			setHasError(true);
			SWTUtils.logError(e);
		}
	}
	
	@SuppressWarnings("unused")
	private String getDateSubTitle(Date schedDate) {
		String subTitlePrefix = "";
		SimpleDateFormat sdf;		
		
		Date dateNow = new Date();
		dateNow = new Date(dateNow.getYear(), dateNow.getMonth(), dateNow.getDate());
		Date schedDateWithOutTime = new Date(schedDate.getYear(), schedDate.getMonth(), schedDate.getDate());
		
		if(dateNow.compareTo(schedDateWithOutTime) == 0) {
			subTitlePrefix = "Today, ";
			sdf = new SimpleDateFormat("h:mm a");
		} else {
			subTitlePrefix = "last ";
			if(dateNow.getYear() == schedDate.getYear()) {
				sdf = new SimpleDateFormat("MMMMM d h:mm a");
			} else {
				sdf = new SimpleDateFormat("MMMMM d, yyyy h:mm a");
			}
		}
		return subTitlePrefix + sdf.format(schedDate);
	}
	
	private DMSFileUpload uploadPhoto(final File photo, String checkSum) throws ParseException, ClientProtocolException, IOException, SAXException {
		// Session cookies follow a ';' in the path, then the query carries TO_PHOTO_FOLDER=Y, the
		// checksum and the auth key parameter.
		final String sumbitUrl = AnywherePadEngine.getDmsURL()
			+ "/jsp/dm/servlet/adhocFileUpload" + ";" + AnywherePadEngine.getSessionCookies() + "?TO_PHOTO_FOLDER=Y&CHECKSUM=" + checkSum + SecurityUtils.getAuthKeyUrlParam();
		// the full URL carries session and auth data, so only the endpoint is logged
		SWTUtils.logger.info( AnywherePadEngine.getDmsURL() + "/jsp/dm/servlet/adhocFileUpload" );
		HttpClient client = HttpUtils.initHttpClient(sumbitUrl);
		HttpPost post = new HttpPost(sumbitUrl);

		post.setHeader("Cookie",AnywherePadEngine.getDmsSessionId() + "; " + AnywherePadEngine.getRegionalAuthSessionId());
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));		
		
		// The file goes as one part, UPLOADED_ITEM, with its own name and a generic binary type.
		entity.addPart("UPLOADED_ITEM", new FileBody(photo, photo.getName(),"application/octet-stream", null));

		post.setEntity(entity);
		DMSFileUpload fileUpload;
		try {
			HttpResponse response = client.execute(post);

			// The body is read as UTF-8 and parsed by DMSFileUploadDigester, whose root object is
			// the returned DMSFileUpload.
			String responseString =  EntityUtils.toString(response.getEntity(), "UTF-8");

			Digester digester = new DMSFileUploadDigester();
			digester.parse(new StringReader(responseString));

			fileUpload = (DMSFileUpload) digester.getRoot();
		} finally {
			// Shuts down the client's connection manager after the response is read or on failure.
			client.getConnectionManager().shutdown();
		}

		return fileUpload;
	}
		
	/**
	 * Download, verification and record writing share one connection, and it is closed through
	 * ConnectionManager on every path.
	 */
	private void downloadDocumentRecord(final String fileName) {
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();
			try {
				SWTUtils.logInfo("downloading file DOC_ID=" + this.docId);
				long endTime;
				DMSResponseResult dmsResult = null;
				long startTime = new Date().getTime();
				// The request repeats every 200 ms until it returns OK, 60 seconds pass or the
				// user cancels; requests taking one second each give about 50 tries. A non-OK
				// final result still falls through to the file check.
				do {
					dmsResult = doDownloadMeetingFile(fileName, this.docId);
					try {
						Thread.sleep(200);
					}
					catch (InterruptedException ie) {
						//not interested
					}
					endTime = new Date().getTime();
				}
				while (dmsResult.getResponseCode() != DmsConst.RESPONSE_CODE_OK && endTime  < startTime + 60000 && !AnywherePadProgressBar.isCancelProgress());
				//end reissuing request
				if(AnywherePadProgressBar.isCancelProgress()) {
					return;
				}
				try {
					// The details are reloaded after the transfer so that fileSize matches the
					// server's current size for the check below.
					this.fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(this.docId);
					fileSize = getFileSize();
				} catch(Exception e1) {
					setHasError(true);
					SWTUtils.logError(e1);
					return;
				}
				// Success means a file of the expected size exists; ERR_MSG from the details is
				// shown when present.
				boolean success = BinderUtils.documentfileExists(this.docId, fileName, fileSize);
				if (!success) {
					if(this.fileDetailsMap != null && !StringUtils.isEmpty(this.fileDetailsMap.get("ERR_MSG"))){
						failedDownload(this.fileDetailsMap.get("ERR_MSG"));
					} else {
						failedDownload();
					}
					return;
				}
			}
			catch (IOException e) {
				showCriticalError(e);
				return;
			}
			// The record is written only after the file check passes; an IOException returns
			// first.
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
	}

	/**
	 * Unlike the document version, this request sends neither OBJ_ID nor a password.
	 */
	private DMSResponseResult doDownloadMeetingFile(String fileName, String downloadDocId) throws IOException {
		DMSResponseResult dmsResult = new DMSResponseResult();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
		params.put("DOC_ID", downloadDocId);

		AnywherePadProgressBar.setProgressBarMax(getFileSize());
		DMSUtils.retrieveFileFromURL( AnywherePadEngine.getDmsURL()
					+ "/download.dms", params, MeetingFileUtils.getWorkingDirectory(downloadDocId).getAbsolutePath(),
					fileName, dmsResult, -1, -1, true, isLocalFile());
		return dmsResult;
	}
}
