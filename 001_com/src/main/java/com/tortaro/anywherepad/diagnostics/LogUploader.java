/*
 * Collects the app's log files from the device's logs directory, splits them into batches capped
 * by total size, and packs each batch into a password-protected zip. Each zip is posted as
 * multipart data to the DMS upload servlet, and the source logs are deleted once the server
 * reports success. uploadLogs is the entry point: it updates the shared static cutoff startupTime
 * and hands the work to a single background thread, so batches are built and sent one at a time.
 * Apart from hs_err and hang_ files, logs are chosen by comparing the timestamp in their name with
 * that cutoff. The class also stores and reads the WS access token sent as a bearer header,
 * switches logback loggers on and off, masks strings, and echoes streams to the debug log.
 */
package com.tortaro.anywherepad.diagnostics;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.LoggerContext;

import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.account2.WsAccessToken;
import com.tortaro.anywherepad.response.core.common.DocumentDigester;
import com.tortaro.anywherepad.response.core.common.DocumentResponse;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.FileUtil;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.YesNoUtils;
import com.tortaro.app.NamedThreadFactory;
import com.google.common.collect.ImmutableList;
import com.google.common.io.Files;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.digester3.Digester;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class LogUploader.
 */
public class LogUploader {
	private static final Logger logger = LoggerFactory.getLogger(LogUploader.class);

	/** Single Thread Executor for Uploading the Log Files. */
	private static final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Logs Upload Executor"));

	/**
	 * Fourteen digits from year to second with no separators, so zip names sort in time order.
	 */
	private static final String TIMESTAMP_FORMAT = "yyyyMMddHHmmss";
	private static final String SEPARATOR = "-";
	private static final String LOGS_DIR_NAME = "logs";
	/**
	 * The header is sent as "Bearer " plus the stored token, and only when a non-blank token is
	 * found.
	 */
	private static final String WS_ACCESS_HEADER = "WSAccess";
	private static final String BEARER_PREFIX = "Bearer ";
	/** Maximum total length of the log files put into one ZIP. */
	private static final long MAX_ZIP_SIZE = 1000000L;

	private static final String ENCRYPTED_EXTENSION = ".aes";
	/**
	 * Files ending in either extension are skipped when collecting logs, so earlier encrypted or
	 * zipped outputs in the logs directory are not packed into a new zip.
	 */
	private static final List<String> ARCHIVE_EXTENSIONS = ImmutableList.of(ENCRYPTED_EXTENSION, ".zip");

	/** Default number of leading characters left unmasked */
	private static final int DEFAULT_MASK_LENGTH = 3;

	/** Logs timestamped before this time are uploaded. */
	private static Long startupTime = null;

	/**
	 * Set once a STARTUP upload is requested and never cleared; until then SWITCH_ONLINE requests
	 * are dropped.
	 */
	private static boolean startupSent = false;

	/**
	 * Holds the level each logger had when logs were first hidden, so setLogsVisible can restore
	 * it; a null value means the logger inherits its level.
	 */
	private static final Map<ch.qos.logback.classic.Logger, Level> loggerLevels = new HashMap<>();
	/**
	 * Starts true, so a first call to setLogsVisible(true) does nothing.
	 */
	private static boolean logsVisible = true;

	/**
	 * Instantiates a new log uploader.
	 */
	private LogUploader() {
		// helper class
	}

	/**
	 * Gets the startup time. If its null, defaults to ' currentTimeMillis', otherwise uses startupTime.
	 *
	 * @return the startup time
	 */
	public static Long getStartupTime() {
		// The first query fixes the cutoff to the current time when nothing has set it yet, so
		// whichever caller asks first (this class or the rolling policy) determines it.
		if(startupTime == null) {
			setStartupTime(System.currentTimeMillis());
		}
		return startupTime;
	}

	/**
	 * Sets the startup time.
	 *
	 * @param value
	 *            the new startup time
	 */
	public static void setStartupTime(final long value) {
		startupTime = value;
	}

	/**
	 * Upload logs to server.
	 *
	 * @param event
	 *            the event
	 */
	public static void uploadLogs(final UploadEvent event) {
		// The empty id is only appended to the zip name for EXIT_VIEWER events.
		uploadLogs(event, "");
	}

	/**
	 * Synchronized so the startupSent check and the cutoff update are done together for each call;
	 * the zipping and sending run later on the executor thread, so this returns before any file is
	 * touched.
	 */
	public static synchronized void uploadLogs(final UploadEvent event, final String meetingOrDocumentId) {
		logger.info(String.format("Attempting to upload log files. upload event: %s; meeting/document id: %s", event, meetingOrDocumentId));
		// Going online cannot trigger an upload until a STARTUP upload has been requested.
		if(UploadEvent.SWITCH_ONLINE.equals(event) && !startupSent) {
			return;
		}

		startupSent |= UploadEvent.STARTUP.equals(event);

		// STARTUP keeps the existing cutoff (or sets it to now if none), so only logs from before
		// this run qualify; every other event moves the cutoff to now, so every log written up to
		// this call qualifies.
		setStartupTime(UploadEvent.STARTUP.equals(event) ? getStartupTime() : System.currentTimeMillis());
		uploadExecutor.execute(() -> {
			try {
				// Errors are only logged here; the caller is never told whether the upload
				// succeeded.
				createAndUploadZips(event, meetingOrDocumentId);
			} catch (Exception e) {
				logger.error("Failed to upload log files. Event=[{}], meetingOrDocumentId=[{}]", event, meetingOrDocumentId, e);
			}
		});
	}

	/**
	 * Create a zip file for each collection of Log Files to upload. Remove the log files if sent successfully.
	 *
	 * @param event
	 *            the event
	 */
	private static void createAndUploadZips(final UploadEvent event, final String meetingOrDocumentId) {
		// Computed once so every part of one upload shares the same timestamp prefix.
		final String baseZipName = buildZipBaseName(event, meetingOrDocumentId);
		int index = 0;
		// The cutoff is read when the task runs, not when it was queued.
		final List<List<File>> allFiles = collectLogZips(startupTime);
		if(allFiles.isEmpty()) {
			logger.info("No zip files for logs can be created. Nothing to upload.");
			return;
		}
		// Parts are numbered from 1, and the first failed part ends the loop, leaving that batch
		// and all later ones on disk.
		for(List<File> fileList : allFiles) {
			index++;
			if(!uploadZipPart(fileList, baseZipName, index)) {
				break;
			}
		}
	}

	/**
	 * Zips one batch as base.aes or base-N.aes in the logs directory, uploads it under the
	 * matching .zip name, and returns whether the server accepted it.
	 */
	private static boolean uploadZipPart(final List<File> fileList, final String baseZipName, final int index) {
		final File[] filesToZip = fileList.toArray(new File[fileList.size()]);
		final String zipName = encryptedName(baseZipName, index);
			try {
				final File zipFile = FileUtil.createEncryptedZip(filesToZip, getLogsDirectory(), zipName, AppContext.getLogPassword());
				final String zipFileName = zipFileName(zipName);
				logger.info("Successfully zipped log files as {}.", zipFileName);
				final boolean sent = sendLogFile(zipFile, zipFileName);
				if(sent) {
					// Source logs are removed only after a confirmed send, so a failed send keeps
					// them for a later attempt.
					FileUtil.deleteAll(filesToZip);
					logger.info("Successfully sent zipped log file {}.", zipFileName);
				}
				// The zip is deleted whether or not it was sent.
				FileUtil.deleteQuietly(zipFile);
				return sent;
			} catch (final Exception e) {
				// Any zip or send error counts as a failure, which stops createAndUploadZips from
				// trying later parts.
				logger.error("Failed to send log file: {}", zipName, e);
			}
		return false;
	}

	private static String zipFileName(String zipName) {
		// For example, "base-2.aes" gives "base-2.zip", the name the server receives.
		return Files.getNameWithoutExtension(zipName) + ".zip";
	}

	/**
	 * Send log file to DMS.
	 *
	 * @param logFile
	 *            the log file
	 * @param filename
	 *            the name to upload the file as
	 * @return the boolean indicating sent or not
	 */
	private static boolean sendLogFile(final File logFile, final String filename) {
		// With no DMS URL configured the send counts as failed, so the logs stay on disk.
		final String dmsUrl = AppContext.getDmsUrl();
		if(StringUtils.isEmpty(dmsUrl)) {
			return false;
		}

		// Falls back to the file's own name when the given name is blank.
		final String updatedFilename = (String)StringUtils.defaultIfBlank(filename, logFile.getName());

		try {
			final String dmsUploadUrl = dmsUrl + "/jsp/ge/servlet/uploadLogFiles";

			MultipartEntity multi = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			multi.addPart("CONTENT", new FileBody(logFile, updatedFilename, "application/octet-stream", null));

			// Whether the server certificate is checked comes from a per-server system parameter.
			boolean enableSSL = YesNoUtils
					.isYes(SysPar.ENABLE_SSL_CERT_CHECK.getValueForServer(AppContext.getCurrentSessionName()));

			// Read before the request so the connection callback adds the header only for a
			// non-blank token.
			final String wsAccess = getWsAccessToken();
			final String servletResponse = DmsConnector.postMultipart(RequestData.builder().url(dmsUploadUrl).sslCertCheck(enableSSL).build(),
					multi, connection -> {
						if(StringUtils.isNotBlank(wsAccess)) {
							connection.addRequestProperty(WS_ACCESS_HEADER,
									BEARER_PREFIX + wsAccess);
						}
					});

			// The servlet reply is parsed as a document response, and its success status alone
			// decides the result; a parse failure is caught below and yields false.
			final Digester digester = new DocumentDigester();
			digester.parse(new StringReader(servletResponse));
			final DocumentResponse docResponse = (DocumentResponse)digester.getRoot();
			return docResponse.isSuccessStatus();
		} catch (final Exception e) {
			logger.error("An error occurred while sending app logs to server.", e);
		}

		return false;
	}

	/**
	 * Build the file name of the log file containing the timestamp, event code, and login user id.
	 *
	 * @param event
	 *            the event
	 * @return the log file name
	 */
	private static String buildZipBaseName(final UploadEvent event, final String meetingOrDocumentId) {
		// Produces timestamp-code, then -meetingOrDocumentId for EXIT_VIEWER only, then -userId
		// when one is known, for example <timestamp>-01-<id>-<user>.
		final StringBuilder builder = new StringBuilder();

		builder.append(new SimpleDateFormat(TIMESTAMP_FORMAT).format(Long.valueOf(System.currentTimeMillis())));

		builder.append(SEPARATOR);
		builder.append(event.getCode());
		if(UploadEvent.EXIT_VIEWER.equals(event)) {
			builder.append(SEPARATOR);
			builder.append(meetingOrDocumentId);
		}

		// Falls back to the user id stored in app state when nobody is logged in.
		final String userId = getCurrentUserId();
		if(!StringUtils.isEmpty(userId)) {
			builder.append(SEPARATOR);
			builder.append(userId);
		}

		return builder.toString();
	}

	private static String encryptedName(String baseZipName, int index) {
		final StringBuilder sb = new StringBuilder(baseZipName);
		// The first part keeps the plain base name, and later parts get a -index suffix, so index
		// 3 gives base-3.aes.
		if(index > 1) {
			sb.append(SEPARATOR);
			sb.append(String.valueOf(index));
		}
		sb.append(ENCRYPTED_EXTENSION);
		return sb.toString();
	}

	private static boolean hasArchiveExtension(final String logName) {
		for(String ext : ARCHIVE_EXTENSIONS) {
			if(logName.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Walks the logs directory in listing order and groups eligible files into batches. A new
	 * batch starts when adding the next file would bring the running total to MAX_ZIP_SIZE or
	 * more, unless the current batch is empty, so a single file over the cap still forms its own
	 * batch. Example: 600,000, 300,000 and 200,000 bytes give [600,000 + 300,000] and then
	 * [200,000], because 900,000 + 200,000 reaches the cap.
	 */
	private static List<List<File>> collectLogZips(final Long startupTime) {
		final List<List<File>> result = new ArrayList<>();
		List<File> tempList = new ArrayList<>();
		long totalLength = 0L;
		File logsDir = getLogsDirectory();

		for(File log : logsDir.listFiles()) {
			final long fileLength = log.length();
			final String name = log.getName();
			if(shouldUploadLog(name, fileLength)) {
				if(totalLength + fileLength >= MAX_ZIP_SIZE && !tempList.isEmpty()) {
					logger.info("Can no longer add {}. Total length: {}, current file length: {}. Will create another zip file."
							, name, totalLength, fileLength);
					result.add(tempList);
					tempList = new ArrayList<>();
					totalLength = 0L;
				}
				tempList.add(log);
				totalLength += fileLength;
			}
		}

		// The last open batch is added only if it holds files, so a directory with no eligible
		// logs yields an empty list.
		if(!tempList.isEmpty()) {
			result.add(tempList);
		}

		return result;
	}

	/**
	 * A log qualifies only when it is non-empty, is not an archive, and its name contains the
	 * period token; names matched by the hs_err or hang_ checks are sent regardless of age.
	 */
	private static boolean shouldUploadLog(final String logName, final long fileLength) {
		if(fileLength > 0L && !hasArchiveExtension(logName)) {
			if(logName.contains(AppConstants.PERIOD_TOKEN.getText())) {
				if(logName.contains("hs_err_convene") || logName.startsWith("hang_")) {
					return true;
				} else {
					try {
						// The text after the last period token is read as the file's timestamp,
						// and only files stamped before the cutoff are sent; a suffix that parses
						// neither way throws, is caught below, and the file is skipped.
						long logFileTimestamp = parseLogTimestamp(logName.substring(logName.lastIndexOf(AppConstants.PERIOD_TOKEN.getText()) + 1));
						return logFileTimestamp < startupTime;
					} catch (Exception e) {
						logger.debug(String
								.format("An error occurred while checking if %s should be included on the list of logs to be uploaded."
										, logName)
								, e);
					}
				}
			}
		}

		return false;
	}

	private static long parseLogTimestamp(final String timestamp) {
		long timeInMillis;
		try {
			// The 17-digit year-to-millisecond form is tried first, then the suffix is read as
			// epoch milliseconds; a NumberFormatException from that second parse reaches
			// shouldUploadLog.
			timeInMillis = new SimpleDateFormat("yyyyMMddHHmmssSSS").parse(timestamp).getTime();
		} catch (ParseException e) {
			logger.debug("Unable to parse timestamp of the log file. Attempting to parse the timestamp using the old implementation."
					, e);
			// Older log files carry the timestamp in milliseconds
			timeInMillis = Long.parseLong(timestamp);
		}

		return timeInMillis;
	}

	private static File getLogsDirectory() {
		// A relative path, device id then logs, resolved against the working directory; it is
		// created when absent so it can be scanned and written to.
		final String logPath = AppContext.getDeviceId() + File.separator + LOGS_DIR_NAME;
		final File logsDir = new File(logPath);
		if(!logsDir.exists()) {
			logsDir.mkdirs();
		}
		return logsDir;
	}

	/**
	 * Gets the current user id of the logged in user.
	 *
	 * @return the login id of the current user, or the previously stored user id if no user is logged in.
	 */
	private static String getCurrentUserId() {
		final User loginUser = AppContext.getLoginUser();
		if(loginUser != null && !StringUtils.isEmpty(loginUser.getLoginId())) {
			return loginUser.getLoginId();
		} else {
			return ServerDataUtils.loadAppState().getString("DMS_PREVIOUS_USER_ID");
		}
	}

	/**
	 * Set log files to visible/have all logging and set them to invisible/not logging at all.
	 *
	 * @param isVisible
	 *            the visibility of logs
	 */
	public static synchronized void setLogsVisible(boolean isVisible) {
		// Calls that match the current state return early, so levels are captured and applied only
		// on a real change.
		if(logsVisible == isVisible)
			return;

		logger.info(String.format("Setting the visibility of all logs to %s.", isVisible));

		logsVisible = isVisible;
		// Capture happens once, on the first change, which is always a hide because visibility
		// starts true, so the saved levels are the ones in force before anything was switched off.
		if(loggerLevels.isEmpty()) {
			List<ch.qos.logback.classic.Logger> loggers = ((LoggerContext)LoggerFactory.getILoggerFactory()).getLoggerList();
			for(ch.qos.logback.classic.Logger lgr : loggers) {
				// Only loggers with an explicit level or their own appender are saved; the rest
				// inherit and follow their parents.
				if(lgr.getLevel() != null || hasAppenders(lgr)) {
					loggerLevels.put(lgr, lgr.getLevel());
				}
			}
		}

		for(Map.Entry<ch.qos.logback.classic.Logger, Level> logger : loggerLevels.entrySet()) {
			// Showing restores each saved level, null included so the logger inherits again, and
			// hiding sets OFF.
			logger.getKey().setLevel(isVisible ? logger.getValue() : Level.OFF);
		}
	}

	/**
	 * Check if an appender is attached to the logger.
	 *
	 * @param log
	 *            the logger
	 * @return true, if successful
	 */
	private static boolean hasAppenders(ch.qos.logback.classic.Logger log) {
		Iterator<?> iterator = log.iteratorForAppenders();
		return iterator.hasNext();
	}

	public static void saveWsAccessToken(WsAccessToken wsAccessToken) {
		if(wsAccessToken == null) {
			logger.info("No WS Access Login Token to save");
			return;
		}
		String serverId = AppContext.getCurrentSessionName();
		if(StringUtils.isBlank(serverId)) {
			logger.warn("Cannot save WS Access Token because no serverId can be found");
			return;
		}

		// Builds a profile keyed by the current server id, with the update-field list reset to
		// just the token and expiry columns before saving.
		OrgProfile orgProfileDO = new OrgProfile();
		orgProfileDO.setServerId(serverId);
		orgProfileDO.setAccessToken(wsAccessToken);
		orgProfileDO.clearUpdateFields();
		orgProfileDO.setUpdateFields("WS_ACCESS_TOKEN", "WS_ACCESS_TOKEN_EXPIRY");
		// A save error is logged and not rethrown.
		Database.execute((SqlAction) orgProfileDO::save
			, e -> logger.error("Cannot Save WS Access Token", e)
		);
	}

	/**
	 * Returns an empty string when there is no current session; sendLogFile treats a blank result
	 * as having no token.
	 */
	public static String getWsAccessToken() {
		String serverId = AppContext.getCurrentSessionName();
		if(StringUtils.isBlank(serverId)) {
			logger.warn("Cannot retrieve WS Access Token because no serverId can be found");
			return "";
		}

		return Database.query(connection -> {
			OrgProfile orgProfileDO = new OrgProfile();
			orgProfileDO.setServerId(serverId);
			orgProfileDO.setRetrieveFields("WS_ACCESS_TOKEN");
			orgProfileDO.retrieveByKeyField(connection, "SERVER_ID");
			return orgProfileDO.getWsAccessToken();
		}
		, e -> logger.error("Cannot retrieve WS Access Token from DB of Server " + serverId, e)
		);
	}

	/**
	 * Keeps the first N characters and replaces the rest with '*', where N comes from the
	 * LOG_MASK_START server parameter, or 3 when it is missing or not a number. With N = 3,
	 * "secret42" becomes "sec*****". A string shorter than N is returned unchanged, and one of
	 * exactly N characters gets no stars.
	 */
	public static String maskString(String st) {
		if(st == null) {
			return null;
		}

		final int maskStartAt = NumberUtils.toInt(SysPar.LOG_MASK_START
				.getValueForServer(AppContext.getCurrentSessionName())
			, DEFAULT_MASK_LENGTH);

		if(st.length() < maskStartAt) {
			return st;
		}

		final StringBuilder sb = new StringBuilder(st.length());
		sb.append(st.substring(0, maskStartAt));
		sb.append(StringUtils.repeat('*', st.length() - maskStartAt));

		return sb.toString();
	}

	/**
	 * Print the stream for debugging purposes.
	 *
	 * @param stream
	 *            The input stream
	 * @return The stream
	 */
	public static InputStream logStream(InputStream stream) {
		// Reads the whole stream into memory, logs each line at debug level, and returns a new
		// stream over the same bytes because the original has been consumed; on any error the
		// original stream is returned instead.
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			IOUtils.copy(stream, baos);
			byte[] bytes = baos.toByteArray();
			try (Scanner scanner = new Scanner(new ByteArrayInputStream(bytes))) {
				while (scanner.hasNextLine()) {
					logger.debug(scanner.nextLine());
				}
			}
			return new ByteArrayInputStream(bytes);
		} catch (Exception e) {
			return stream;
		}
	}
}
