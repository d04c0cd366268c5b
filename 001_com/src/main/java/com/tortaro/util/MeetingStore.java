package com.tortaro.util;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.Meeting;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.net.message.model.FileInfo;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.utils.AppFiles;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to provide a consistent means of saving a meeting's details or files to
 * a common working directory.
 */
public final class MeetingStore {

	private static final Logger LOGGER = LoggerFactory.getLogger(MeetingStore.class);

	private MeetingStore() {

	}

	/**
	 * Compares the local file size with the given file size.
	 * @param subDir the meeting's sub-directory
	 * @param filename the name of the file
	 * @param size the source file size
	 * @return true if the local file exists and its file size equals the
	 *         given size or false otherwise
	 */
	public static boolean isFileUpToDate(String subDir, String filename, long size) {
		// Only the name and size are compared, never the contents. A filename that resolves
		// outside the directory throws IllegalArgumentException.
		File file = resolveInside(getWorkingDirectory(subDir), filename);

		return file.exists() && file.length() == size;
	}

	/**
	 * Gets the File of the working directory assigned to store copies of the
	 * meeting files associated with the meeting, creating it if needed.
	 *
	 * @param subDir
	 *            the meeting's sub-directory, or blank for the root directory
	 * @return a File corresponding to the working directory for the given
	 *         meeting
	 */
	public static File getWorkingDirectory(String subDir) {
		// The root is named by the device id and is resolved against the process working
		// directory.
		String rootPath = AppContext.getDeviceId();
		File dir;
		// A blank subDir returns the root without checking for it or creating it.
		if (StringUtils.isBlank(subDir)) {
			dir = new File(rootPath);
		} else {
			// A subDir that normalizes to the root or escapes it, such as "a/..", throws
			// IllegalArgumentException.
			dir = resolveInside(new File(rootPath), subDir + '/');
			if( !dir.exists() ) {
				boolean dirCreated = dir.mkdirs();
				if(!dirCreated) {
					throw new RuntimeException("Unable to create working directory " + dir);
				}
			}
		}
		return dir;
	}

	/**
	 * Both paths are normalized before the check, so ".." segments cannot leave the base. The base
	 * itself is rejected as well. For example, "a/../b" passes, while "../x" and "." throw. The
	 * returned File joins the unnormalized base and name.
	 */
	private static File resolveInside(File base, String name) {
		Path basePath = base.toPath().toAbsolutePath().normalize();
		Path target = basePath.resolve(name).normalize();
		if (target.equals(basePath) || !target.startsWith(basePath)) {
			throw new IllegalArgumentException("Path is outside of " + base + ": " + name);
		}
		return new File(base, name);
	}

	/**
	 * The meeting row is keyed by MEETING_ID.
	 */
	public static void saveMeeting(Connection c, MeetingDetails details) {
		Meeting meeting = new Meeting();
		meeting.setValue("MEETING_ID", details.getMeetingId());

		populateMeetingFields(c, meeting, details);
	}

	private static void populateMeetingFields(Connection c, Meeting meeting, MeetingDetails details) {
		// This device counts as host when the meeting's device id equals the server user id.
		boolean host = details.getDeviceId().equals(AppContext.getServerUserId());
		meeting.setValue("MEETING_TYPE", host? "H":"J");
		meeting.setValue("SCHEDULE", details.getSchedule());
		meeting.setValue("BROADCAST_TYPE", details.getConnectionType());
		meeting.setValue("TITLE", details.getMeetingTitle());
		meeting.setValue("HOST_ID", details.getDeviceId());
		meeting.setValue("DOCUMENT_ID", details.getProtocolName());

		SessionInfo session = SessionInfo.getCurrent();
		// SERVER_ID and CREATE_BY are set only for a host that is logged in, and they are not
		// listed in the update fields.
		if (host && session.isLoggedIn()) {
			meeting.setValue("SERVER_ID", session.getServerUrl());
			meeting.setValue("CREATE_BY", session.getLastActive());
		}

		meeting.setUpdateFields("MEETING_TYPE", "SCHEDULE", "BROADCAST_TYPE", "TITLE", "HOST_ID", "DOCUMENT_ID");
		meeting.save(c);
	}

	public static void saveDocument(Connection c, FileInfo fileInfo) {

		Document2 document = new Document2();
		// The document row is keyed by the FileInfo description.
		document.setValue("DOCUMENT_ID", fileInfo.getDescription());

		document.setValue("SERVER_ID", SessionInfo.getCurrent().getServerUrl());
		document.setValue("CREATE_BY", SessionInfo.getCurrent().getLastActive());

		document.setValue("TITLE", fileInfo.getName());
		document.setValue("FILE_TYPE", fileInfo.getLocation());
		document.setValue("FILE_NAME", fileInfo.getRemoteUrl());
		document.setValue("FILE_SIZE", fileInfo.getBytesTransferred());
		document.setValue("FILE_DESC", fileInfo.getContentType());

		document.setValue("FILE_VERSION", fileInfo.getHash());
		document.setValue("ANNOTATION_VERSION", 0);
		document.setValue("LAST_ANNOTATED_BY", fileInfo.getOwner());
		document.setValue("LAST_ANNOTATED_DATE", fileInfo.getModifiedAt());
		document.setValue("UPLOAD_BY", "user");
		// Both UPLOAD_DATE and LAST_REFRESH_DATE are fixed at Date(0), the Java epoch.
		document.setValue("UPLOAD_DATE", new Date(0));
		document.setValue("BEING_EDITED_BY", "");
		document.setValue("MIGRATED_TO_DMS", "Y");
		document.setValue("CONVERTED_FILE_SIZE", fileInfo.getSize());
		// A negative revision is stored as null.
		document.setValue("OBJ_ID", fileInfo.getRevision() < 0 ? null : fileInfo.getRevision());
		document.setValue("LAST_REFRESH_DATE", new Date(0));

		document.setUpdateFields("TITLE", "FILE_TYPE", "FILE_NAME", "FILE_DESC", "FILE_SIZE", "CONVERTED_FILE_SIZE",
				"FILE_VERSION", "LAST_ANNOTATED_BY", "LAST_ANNOTATED_DATE", "UPLOAD_BY", "CONVERTED_FILE_SIZE",
				"OBJ_ID");
		document.save(c);
	}

	/**
	 * Copies the specified file to the working directory assigned to store copies of the
	 * meeting files associated with the meeting, unless an up-to-date copy already exists.
	 *
	 * @param subDir
	 *            the meeting's sub-directory
	 * @param file the file to copy
	 * @return the File reference returned from calling {@link #getWorkingDirectory(String)}
	 *         and calling getName on the given file
	 * @throws IOException if an error occurs during the file write
	 */
	@SneakyThrows
	public static File copyToWorkingDirectory(String subDir, File file) {
		// Only the file's name is kept in the target. A same-named copy with the same size is
		// reused without copying.
		File targetFile = resolveInside(getWorkingDirectory(subDir).getAbsoluteFile(), file.getName());

		if (isFileUpToDate(subDir, file.getName(), file.length()) == false) {
			FileUtils.copyFile(file, targetFile);
		}

		return targetFile;
	}

	/**
	 * Gets the version of the last annotation set by the application.
	 *
	 * @return the last annot version or 0 if this value does not exist
	 */
	public static int getAnnotVersion(String subDir) {
		// The connection is closed by try-with-resources. Any SQLException, including one from
		// closing, yields 0.
		try (Connection c = Database.getConnection(true)) {
			return queryAnnotVersion(c, subDir);
		} catch( SQLException e) {
			LOGGER.debug("Unable to get meeting annot version", e);
			return 0;
		}
	}

	/**
	 * Queries the version of the last annotation set by the application.
	 *
	 * @return the last annot version or 0 if this value does not exist
	 */
	public static int queryAnnotVersion(Connection c, String subDir) {
		try {
			Meeting meeting = new Meeting();
			// The meeting id is the subDir followed by the user id value.
			String id = subDir + AppContext.getUserIdValue();
			meeting.setValue("MEETING_ID", id);
			meeting.setValue("CREATE_BY", AppContext.getUserIdValue());
			meeting.setRetrieveFields("ANNOT_VERSION");
			meeting.retrieveByFields(c, "MEETING_ID", "CREATE_BY");
			Object value = meeting.getValue("ANNOT_VERSION");

			return value == null ? 0 : (Integer) value;
		} catch (Exception e) {
			LOGGER.debug(e.getMessage(), e);
		}

		return 0;
	}


	/**
	 * Writes a local working directory-based file, unless a file with the same name
	 * and size already exists there.  File contents are not compared.
	 *
	 * @param subDir
	 *            the meeting's sub-directory
	 * @param filename the name of the file
	 * @param bytes the contents of the file
	 * @return the File reference returned from calling {@link #getWorkingDirectory(String)}
	 *         and using the given filename
	 * @throws IOException if an error occurs during the file write
	 */
	public static File writeFile(String subDir, String filename, byte[] bytes) throws IOException {
		File targetFile = resolveInside(getWorkingDirectory(subDir), filename);
		long fileSize = bytes.length;

		if (isFileUpToDate(subDir, filename, fileSize) == false) {
			// The stream is closed in finally even when the write throws. Extraction runs only
			// when a new file was written.
			FileOutputStream stream = new FileOutputStream(targetFile);
			try {
				stream.write(bytes);
			} finally {
				stream.close();
			}
			AppFiles.extractIfBnd( targetFile );
		}

		return targetFile;
	}


}
