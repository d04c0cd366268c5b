/*
 * Downloads one meeting document with up to 60 attempts, pausing one second after each failure.
 * Each attempt runs the same steps in order: fetch the document info and write the DOCUMENT row,
 * store the annotation document key, download the file, then notify listeners of success.
 * Listeners sit in a synchronized list, and both notify methods hold its lock while they set the
 * result state and call every callback. If the thread is interrupted during the download or during
 * a pause, the task stops and only logs it.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.annotation.event.document.DocumentAnnotations;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.pad.prefs.UserPrefs;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Downloads a meeting document, retrying on failure, and creates the
 * DOCUMENT record within the local database. Checks
 * {@link Thread#interrupted()} between attempts.
 *
 */
class DocumentDownloadTask implements Runnable
{
	
	private static Logger logger = LoggerFactory.getLogger(DocumentDownloadTask.class);
	
	/**
	 * A synchronized list, so anything that iterates it must hold its lock, as the notify methods
	 * do. getListeners returns this same live list, so its callers must synchronize on it too.
	 */
	public List<LoadCallback> listeners;
	
	/**
	 * Set to true only by notifyFinished and never reset.
	 */
	private boolean finished;

	/**
	 * The last error passed to notifyError; it stays null after a successful run.
	 */
	private Exception error;

	/**
	 * With the one-second pause after each failure, 60 attempts keep retrying for at least about a
	 * minute.
	 */
	private static final int MAX_RETRIES = 60;

	/**
	 * Number of failed attempts in the current run; it is reset at the start of run and passed to
	 * onFailure.
	 */
	private int retryCount = 0;
	
	
	final String docId;

	final String objId;

	final String fileVersion;

	final String meetingId;

	final String passcode;

	final String title;


	public DocumentDownloadTask(String docId, String objId, String fileVersion, String meetingId, String passcode, String title)
	{
		this.docId = docId;
		this.objId = objId;
		this.fileVersion = fileVersion;
		this.meetingId = meetingId;
		this.passcode = passcode;
		this.title = title;
		
		this.listeners = Collections.synchronizedList(new ArrayList<LoadCallback>());
	}

	public void addListener(LoadCallback callback)
	{
		this.listeners.add(callback);
	}

	/**
	 * The callbacks run under the list lock, so a concurrent addListener waits until they are
	 * done. A listener added after that is never called, so such a caller has to check isFinished.
	 */
	public void notifyFinished(String docId, String title)
	{
		logger.info("Download finished for " + docId + ", " + LogUploader.maskString(title));
		synchronized (listeners)
		{
			this.finished = true;
			for(LoadCallback callback : listeners)
			{
				callback.onSuccess(docId, title);
			}
		}
	}

	/**
	 * Works like notifyFinished, except that onFailure also receives the number of failed
	 * attempts.
	 */
	public void notifyError(String docId, String title, Exception error, int retryCount)
	{
		logger.info("Download error for " + docId + ", " + LogUploader.maskString(title) + ", " + error.getMessage(), error);
		synchronized (listeners)
		{
			this.error = error;
			for(LoadCallback callback : listeners)
			{
				callback.onFailure(docId, title, error, retryCount);
			}
		}
	}
	
	public List<LoadCallback> getListeners()
	{
		return listeners;
	}
	
	public boolean isFinished()
	{
		return finished;
	}



	public Exception getError()
	{
		return error;
	}

	@Override
	public void run()
	{
		try
		{
			// Reset so that a second call to run starts with the full retry budget.
			retryCount = 0;
			Exception error = null;
			// Thread.interrupted() clears the interrupt flag as it reads it. If the flag is seen
			// between attempts, the loop ends and the last error is still reported below.
			while(!Thread.interrupted() && retryCount < MAX_RETRIES)
			{
				// Cleared for each attempt so that only the latest failure is kept. After a
				// success it stays null, and notifyError is skipped.
				error = null;
				try
				{
					// An exception from fetchDocument or downloadMeetingFile repeats every step
					// from the start. saveDocumentModel logs and swallows its own errors, so they
					// never cause a retry.
					fetchDocument(docId, meetingId);
					saveDocumentModel(docId);
					downloadMeetingFile(docId, objId, fileVersion, meetingId, passcode, title);
					notifyFinished(docId, title);
					
					break;
				}catch(InterruptedException e) {
					// Rethrown past the retry handler to the outer catch, which logs it without
					// notifying listeners.
					throw e;
				} catch(Exception e)
				{
					logger.error("error downloading, retry attempt:" + retryCount, e);
					
					error = e;
					// The sleep is inside the catch block, so an interrupt during the pause goes
					// straight to the outer handler and onFailure is not called.
					Thread.sleep(1000);
					retryCount++;
				} 
			}
			// Reached after 60 failures (retryCount 60), or when the interrupt flag was seen after
			// a failed attempt.
			if(error != null) {
				notifyError(docId, title, error, retryCount);
			}
		}catch(InterruptedException e) {
			logger.info("Download interrupted for " + docId + ", " + LogUploader.maskString(title), e);
		}
		 
	}

	private static void fetchDocument(String docId, String meetingId)
	{
		FileSystemObject createModel = null;
		try
		{
			createModel = DmsConnector.fetchDocumentInfo(docId, meetingId);
		} catch(Exception e)
		{
			logger.error(e.getMessage(), e);
		}
		// If the fetch failed, createModel is null and recordDocument throws NullPointerException,
		// which counts as a failed attempt in run(). SQLException is logged and rethrown, so it
		// also counts as a failed attempt.
		try (Connection connection = Database.getConnection(false))
		{
			recordDocument(connection, docId, createModel);
		} catch(SQLException se)
		{
			logger.error(se.getMessage(), se);
			throw new RuntimeException(se);
		}
	}
	
	private static void recordDocument(Connection connection, String docId, FileSystemObject fileObject) throws SQLException
	{
		UserPrefs pc = UserPrefs.getInstance();

		// The converted size wins when it is present and non-zero. For example, a converted size
		// of 0 and a file size of 5120 give FILE_SIZE 5120.
		int fileSize = 0;
		Integer cfs = fileObject.getConvertedFileSize();
		if (cfs != null && cfs != 0) {
			fileSize = cfs;
		} else {
			fileSize = fileObject.getFileSize();
		}
		Document2 document = new Document2();
		document.setValue("DOCUMENT_ID", docId);
		document.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
		document.setValue("CREATE_BY", AppContext.getUserIdValue());
		document.setValue("OBJ_ID", fileObject.getObjectId());
		document.setValue("TITLE", fileObject.getName());
		document.setValue("FILE_NAME", fileObject.getFileName());
		document.setValue("FILE_TYPE", fileObject.getTypeCode());
		document.setValue("FILE_SIZE", fileSize);
		document.setValue("FILE_DESC", fileObject.getPath());
		document.setValue("FILE_VERSION", fileObject.getVersion());
		document.setValue("ANNOTATION_VERSION", fileObject.readProperty("ANNOT_VERSION"));
		// Both date properties go through parseDate, which gives null when the value is missing or
		// cannot be parsed.
		document.setValue("LAST_ANNOTATED_DATE", parseDate(fileObject.readProperty("LAST_MOD_DT")));
		document.setValue("LAST_ANNOTATED_BY", fileObject.readProperty("LAST_MOD_BY_USER"));
		document.setValue("UPLOAD_DATE", parseDate(fileObject.readProperty("UPLOAD_DT")));
		document.setValue("UPLOAD_BY", fileObject.readProperty("UPLOAD_BY"));
		document.setValue("BEING_EDITED_BY", fileObject.readProperty("BEING_EDITED_BY"));
		
		document.setValue("MIGRATED_TO_DMS", 'Y');
		document.setValue("SERVER_NAME", pc.getServletUsername());
		document.setValue("SERVER_URL", pc.getServletPassword());
		
		document.setValue("UNREAD", 0);
		document.setValue("LAST_REFRESH_DATE", new Date(0));
		
		document.setValue("FILE_KEY", fileObject.readProperty("DOC_ENCRYPTION_KEY"));
		
		document.save(connection);
		// The row is committed here; fetchDocument closes the connection right after this returns.
		connection.commit();

		// remember the saved document in the cache under its key
		String cacheKey = "DOCUMENT_ID" + "=" + docId + "&" + "SERVER_ID" + "=" + AppContext.getLoginUser().getServerId() + "&"
				+ "CREATE_BY" + "=" + AppContext.getUserIdValue();
		
		// Example: docId D1, server S1 and user U1 give the key
		// "DOCUMENT_ID=D1&SERVER_ID=S1&CREATE_BY=U1", mapped to D1.
		AppContext.settingsCache.put(cacheKey, docId);
	}
	
	/**
	 * A null or empty value returns null. Otherwise the pattern is tried first, and on
	 * ParseException the string is read as milliseconds since the epoch, so "12345" gives 12345 ms
	 * after it. Anything else returns null. A new SimpleDateFormat is built on each call because
	 * instances of that class are not thread-safe.
	 */
	protected static Date parseDate(String dateStr)
	{
		if(StringUtils.isEmpty(dateStr))
		{
			return null;
		}
		try
		{
			return new SimpleDateFormat("yyyy-dd-MM HH:mm:ss").parse(dateStr);
		} catch(ParseException e)
		{
			try
			{
				return new Date(Long.valueOf(dateStr));
			} catch(NumberFormatException e1)
			{
				// ignore.
			}
		}
		return null;

	}
	
	/**
	 * The file is identified by DOC_ID when docId is not blank, and by OBJ_ID plus FILE_VERSION
	 * otherwise. InterruptedException from the download reaches run, which ends the task.
	 */
	private static File downloadMeetingFile(String docId, String objId, String fileVersion, String meetingId, String passcode, String fileName) throws InterruptedException
	{

		HashMap<String, String> parmMap = new HashMap<String, String>();
		parmMap.put("USER_ID", AppContext.getUserIdValue());
		parmMap.put("MEETING_ID", meetingId);
		parmMap.put("PASSCODE", passcode);
		if (StringUtils.isNotBlank(docId))
		{
			parmMap.put("DOC_ID", docId);
		} else {
			logger.warn(String.format("[Add Meeting File] Blank DocId for meeting %s, use objId: %s and fileVersion: %s instead.", meetingId, objId, fileVersion));
			parmMap.put("OBJ_ID", objId);
			parmMap.put("FILE_VERSION", fileVersion);
		}
		
		return DmsConnector.downloadDocument(AppContext.getDmsUrl() + "/download.dms", parmMap, AppFiles.getServerDir(docId).getAbsolutePath(),
				docId, fileName, null, true);
	}
	
	public int getRetryCount() {
		return retryCount;
	}
	
	/**
	 * Loads the document key and saves it in its own transaction. On failure it rolls back and
	 * rethrows to the outer catch, which only logs, so nothing escapes to run.
	 */
	private static void saveDocumentModel(String docId) {
		try
		{
			UserPrefs.getInstance();
			
			com.tortaro.annotation.Document2 docKey = DocumentAnnotations.loadDocumentKey(docId);
			try (Connection connection = Database.getConnection(false)) {
				try {
					DocumentAnnotations.saveDocumentKey(docKey, connection);
					connection.commit();
				}catch(Exception e) {
					connection.rollback();
					throw e;
				}
			}
		} catch(Exception e)
		{
			logger.error(e.getMessage(), e);
		}
	}
	
}
