/*
 * Makes sure a local photo or file exists on the DMS server and records its DOC_ID, reusing
 * earlier uploads where it can. upload() first looks up a local record keyed by path, size,
 * modification time and user, and a matching record lets it fetch the server's file details
 * instead of sending the file again. Otherwise uploadNewPhoto hashes the file with SHA-1, asks the
 * server whether that checksum is already stored, and only then posts the bytes through
 * uploadPhoto. Callers read the outcome afterwards through getDocId, isHasError and
 * fileDetailsMap, which is replaced by the server's details once a document is found or uploaded.
 */
package com.tortaro.anywherepad.files_photos.old;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.constants.Labels;
import com.tortaro.anywherepad.db.record.FilePhotoInfoRecord;
import com.tortaro.anywherepad.dms.client.utils.DMSFileUpload;
import com.tortaro.anywherepad.dms.client.utils.DMSFileUploadDigester;
import com.tortaro.anywherepad.dms.client.utils.ErrorBean;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.DMSResponseResult;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.FilesPhotosDBUtils;
import com.tortaro.anywherepad.utils.HttpUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.anywherepad.utils.SecurityUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLEncoder;
import java.security.DigestInputStream;
import java.security.MessageDigest;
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

public class FilesPhotosUploader {
	
	/**
	 * DOC_ID of the server document; null until a cached record, a checksum match on the server or
	 * a fresh upload supplies one.
	 */
	protected String docId;
	/**
	 * Holds the caller's PATH and NAME entries on input; upload() overwrites it with the DMS file
	 * details map, which may be null if the details download returns null.
	 */
	protected HashMap<String, String> fileDetailsMap;
	/**
	 * Code in this class only ever sets this to true, on offline mode, a rejected upload or an
	 * exception, so callers check it after upload().
	 */
	private boolean hasError = false;
	/**
	 * Used only by parseFileSysDate; getDateSubTitle declares its own local sdf that hides this
	 * field.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-dd-MM HH:mm:ss");
	
	public FilesPhotosUploader(HashMap<String, String> docObjParam) {
		this.fileDetailsMap = docObjParam;
	}
	
	/**
	 * Ends early with hasError set when DMS is offline. Otherwise the cached record is reused only
	 * when its stored size and modification time equal the file's current ones, and every other
	 * case goes to uploadNewPhoto.
	 */
	public void upload() {
		
		// if DMS is offline
		if (AnywherePadEngine.isDmsOffline()) {
			final String title = "offline_mode.title";
	        final String msg = "offline_mode.download_error";  
	        Runnable run = new Runnable() {
	          @Override
	          public void run() {
	              SWTUtils.displayErrorMsgByKey(msg, title);
	          }
	      };
	      
	      SWTUtils.execute(run, true);
	      this.setHasError(true);
		      
	      return;
		}
		
		String location = fileDetailsMap.get("PATH");
    	// The file is found by joining PATH and NAME with the platform separator, e.g. PATH
    	// "/data/pics" and NAME "a.jpg" give /data/pics/a.jpg.
    	File photo = new File(location + File.separator + fileDetailsMap.get("NAME"));
    	HashMap<String, Object> photoInfoMap = new HashMap<String, Object>();
    	photoInfoMap.put("FILE_PATH", photo.getAbsolutePath());
    	// length() and lastModified() give 0 for a file that does not exist rather than throwing.
    	photoInfoMap.put("FILE_SIZE", photo.length());
    	photoInfoMap.put("LAST_MOD", photo.lastModified());
    	photoInfoMap.put("USER_ID", AnywherePadEngine.getDmsInternalUserId());
    	
    	// These four values form the lookup key for the locally stored record of earlier uploads.
    	FilePhotoInfoRecord rec = FilesPhotosDBUtils.getFilePhotoInfo(photoInfoMap);
    	
    	// Compared as strings so the stored values match whatever type the record returns, e.g. a
    	// stored "2048" equals the live 2048L; any change in size or modification time sends the
    	// file down the upload path.
    	if (null != rec  && String.valueOf(rec.getField("FILE_SIZE")).equals(String.valueOf(photoInfoMap.get("FILE_SIZE"))) 
    			&& String.valueOf(rec.getField("LAST_MOD")).equals(String.valueOf(photoInfoMap.get("LAST_MOD")))) {
    		try {
	    		this.docId = (String) rec.getField("DOC_ID");
	    		this.fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(docId);
	    		// if download file details is null upload again to dms
	    		if (null != fileDetailsMap) {
	    			return;
	    		} else {
	    			this.uploadNewPhoto(photo, photoInfoMap);
	    			if (!this.isHasError()) {
	    				return;
	    			}
	    		}
    		} catch (Exception e) {
    			// Any failure in the lookup, the details download or the re-upload ends the call
    			// with hasError set; the exception is only logged.
    			this.setHasError(true);
    			SWTUtils.logError(e);
    			return;
    		}
    		
    	} else {
    		this.uploadNewPhoto(photo, photoInfoMap);
    		if (!this.isHasError()) {
    			return;
    		}
    	}
	}
	
	/**
	 * Hashes the file, asks DMS whether a document with that checksum and name already exists, and
	 * uploads the bytes only when there is no match. A server-side match is saved to the local
	 * record table so later upload() calls take the cached path.
	 */
	private void uploadNewPhoto(File photo, HashMap<String, Object> photoInfoMap) {
		
		// An unreadable file yields an empty checksum, which is still passed to the server check
		// and the upload.
		String checkSum = getCheckSum(photo);
		photoInfoMap.put("CHECKSUM", checkSum);
		
		try {
			ErrorBean eb = new ErrorBean();
			DMSResponseResult dmsResult=new DMSResponseResult();
			// Success comes back through dmsResult and the document details through the returned
			// map; both must hold for an existing document to be reused.
			HashMap<String, String> docObjTemp = DMSUtils.fileUploadCheck(checkSum, eb, dmsResult, photo.getName());
			
			if(dmsResult.isSuccess() && docObjTemp != null){
				this.docId = docObjTemp.get("DOC_ID");
				this.fileDetailsMap = docObjTemp;
				photoInfoMap.put("DOC_ID", docId);
				FilesPhotosDBUtils.saveFilePhotoInfo(photoInfoMap);
				
				String uploadBy = fileDetailsMap.get("UPLOAD_BY");
				// When the matching document was uploaded by another user, this user is told it
				// already exists, with the upload date when it parses.
				if (!AnywherePadEngine.getDmsInternalUserId().equals(uploadBy)) {
		        		Runnable r = new Runnable() {
		    				@Override
		    				public void run() {
		    					// If UPLOAD_DT cannot be parsed, parseFileSysDate returns null and
		    					// the date is left out of the message.
		    					Date uploadDate = parseFileSysDate(docObjTemp.get("UPLOAD_DT"));
		    					SWTUtils.displayMessage(ResourceUtils.getMessage("upload_photos_existing",
		    	    					uploadDate == null ? "" : getDateSubTitle(uploadDate)));	    					
		    				}
		    			};
		    			SWTUtils.execute(r, false); 
				}
			}
			else {
				
				// No reusable document: the file is posted as multipart and the XML reply parsed
				// into fileUpload.
				DMSFileUpload fileUpload = uploadPhoto(photo, checkSum);
				if(fileUpload.isSuccessStatus()) {
					photoInfoMap.put("DOC_ID", fileUpload.getDocId());
					this.setDocId(fileUpload.getDocId());
					this.docId = fileUpload.getDocId();
					// After a fresh upload the details are fetched from DMS rather than taken from
					// the upload reply.
					this.fileDetailsMap = DMSUtils.doDMSDownloadFileDetails(docId);
				} else{
					final String message = fileUpload.getMessage();
					Runnable errorRun = new Runnable(){
						@Override
						public void run(){
							SWTUtils.displayErrorMsg(message,Labels.label_error.getLabel());
						}
					};
					SWTUtils.execute(errorRun, true);
					this.setHasError(true);
				}
			}
		} catch (Exception e) {
			this.setHasError(true);
			SWTUtils.logError(e);
		}
	}
	
	/**
	 * Builds a relative label for a date by comparing calendar days with the time dropped. With an
	 * English default locale, an upload at 3:05 PM today gives "Today, 3:05 PM", an earlier one
	 * this year gives "last <month name> <day> 3:05 PM", and one from another year adds ", <year>"
	 * after the day.
	 */
	private String getDateSubTitle(Date schedDate){
		String subTitlePrefix = "";
		SimpleDateFormat sdf;
		Date dateNow = new Date();
		// The year/month/day constructor rebuilds each date at local midnight so compareTo sees
		// only the calendar day.
		dateNow = new Date(dateNow.getYear(), dateNow.getMonth(), dateNow.getDate());
		Date schedDateWithOutTime = new Date(schedDate.getYear(), schedDate.getMonth(), schedDate.getDate());
		if(dateNow.compareTo(schedDateWithOutTime)==0){
			subTitlePrefix = "Today, ";
			sdf = new SimpleDateFormat("h:mm a");
		}
		else{
			subTitlePrefix = "last ";
			if(dateNow.getYear() == schedDate.getYear()) {
				sdf = new SimpleDateFormat("MMMMM d h:mm a");
			} else {
				sdf = new SimpleDateFormat("MMMMM d, yyyy h:mm a");
			}
		}
		return  subTitlePrefix + sdf.format(schedDate);
	}
	
	
	/**
	 * Posts the file as a multipart form to the ad hoc upload servlet and returns the digester's
	 * parsed reply; the caller checks isSuccessStatus.
	 */
	private DMSFileUpload uploadPhoto(File photo, String checkSum) throws ParseException, ClientProtocolException, IOException, SAXException {
		// Session cookies follow the servlet path after ';' as a path parameter, and the query
		// sets TO_PHOTO_FOLDER=Y, passes the URL-encoded checksum and appends the auth key
		// parameter.
		String sumbitUrl = AnywherePadEngine.getDmsURL()+"/jsp/dm/servlet/adhocFileUpload;"+
				 AnywherePadEngine.getSessionCookies()+"?TO_PHOTO_FOLDER=Y&CHECKSUM="+URLEncoder.encode(checkSum, "UTF-8")+
				 SecurityUtils.getAuthKeyUrlParam();
		HttpClient client = HttpUtils.initHttpClient(sumbitUrl);
		HttpPost post = new HttpPost(sumbitUrl);
		// The DMS and regional auth session ids go in one Cookie header, separated by "; ".
		post.setHeader("Cookie", AnywherePadEngine.getDmsSessionId()+"; "+AnywherePadEngine.getRegionalAuthSessionId());
		
		MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		entity.addPart("UPLOADED_ITEM", new FileBody(photo, photo.getName(), "application/octet-stream", null));

		post.setEntity(entity);
		
		try {
			HttpResponse resp = client.execute(post);
			String response = EntityUtils.toString(resp.getEntity(), "UTF-8");
			
			Digester digester = new DMSFileUploadDigester();
			// The response body is read fully before parsing. The connection manager shuts down
			// whether or not the request and parse succeed.
			digester.parse(new StringReader(response));
			return (DMSFileUpload) digester.getRoot();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Streams the file through a SHA-1 digest in 8 KB reads and returns it as lowercase hex, 40
	 * characters for the 20 digest bytes; a byte 0x0a becomes "0a" and a byte of -1 becomes "ff".
	 * Any failure, such as a missing or unreadable file, is logged at info level and gives an
	 * empty string.
	 */
	private String getCheckSum(File photo) {
		try {
			StringBuilder sb = new StringBuilder();
		     String digestAlgorithm = "SHA1";
			 MessageDigest md = MessageDigest.getInstance(digestAlgorithm);
			 DigestInputStream in = new DigestInputStream(new FileInputStream(photo), md);
			 
			 try {
				 // The read loop below has an empty body: reading through DigestInputStream feeds
				 // every byte to md, and read returns -1 at end of file.
				 byte[] buffer = new byte[8192];
				 while (in.read(buffer) > 0); 
				 byte[] digest = md.digest();
				 for (byte b : digest) {
					 sb.append(String.format("%02x", b));
				 }
			 } finally {
			     // Closed in finally so the file handle is released even when reading throws.
			     in.close();
			 }
			 return sb.toString();
			
		} catch (Exception e) {
			SWTUtils.logger.info(e);
		}
		 return "";
	}
	
	/**
	 * Accepts either a string in the field sdf's pattern or epoch milliseconds, e.g. "1000" gives
	 * one second after the epoch; null, empty or unparseable input gives null.
	 */
	private Date parseFileSysDate(String dateVal){
		if(StringUtils.isEmpty(dateVal)) return null;
		//first check if its a date string
		try {
			return sdf.parse(dateVal);
		} catch (java.text.ParseException e) {
			//not a date string, fall back to epoch millis
		}
		try {
			return new Date(Long.valueOf(dateVal));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public boolean isHasError() {
		return hasError;
	}

	public void setHasError(boolean hasError) {
		this.hasError = hasError;
	}
	
	
	
	

}
