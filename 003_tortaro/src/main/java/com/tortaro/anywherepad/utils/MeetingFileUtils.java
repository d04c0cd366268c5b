/*
 * Places meeting files in the application's working directory and records meeting and document
 * metadata in the local database. Caller-supplied sub directory and file names are checked by
 * resolveInside, which throws when their canonical path leaves the base directory. The copy
 * methods write only when fileExistsInWorkDir finds no file of the expected length, so repeating a
 * copy with the same size writes nothing. The record methods fill a MeetingRecord or
 * DocumentRecord and call save. The variants taking a Connection leave commit and closing to the
 * caller, while the others open and close their own connection through ConnectionManager.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.db.record.MeetingRecord;
import com.tortaro.anywherepad.network.message.impl.MeetingFileInfo;
import com.tortaro.anywherepad.network.service.OwlPadServiceMeetingInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Utility methods on meeting files.
 * 
 */
public final class MeetingFileUtils {

    /**
     * Logger
     */
    private static final Log logger = LogFactory
        .getLog(MeetingFileUtils.class);

    /**
     * Tests if the file exists. Also checks its size to make sure the file is
     * completely downloaded.
     * 
     * @param subDir
     * @param fileName
     * @param fileSize
     * @return true if the file exists
     */
    public static boolean fileExistsInWorkDir(String subDir,
        String fileName, long fileSize) {
        // For a non-blank subDir, getWorkingDirectory creates the folder if it is missing, so even
        // this lookup can leave an empty folder behind; a fileName that escapes the folder throws
        // IllegalArgumentException instead of returning false.
        File meetingFile = resolveInside(getWorkingDirectory(subDir), fileName);
        // Length is the only completeness test: a partly written 400-byte file expected at 1000
        // bytes reports false and is rewritten by the copy methods, while a different file of
        // exactly the expected length reports true.
        if (meetingFile.exists() && (meetingFile.length() == fileSize)) {
            return true;
        }
        return false;
    }

    /**
     * Get a working directory
     * 
     * @param subDir
     * @return File object representing the directory; a missing sub
     *         directory is created, and an error is thrown if that fails
     */
    public static File getWorkingDirectory(String subDir) {
        String appWorkDirPath = AnywherePadEngine
            .getWorkDirPath();
        File workDir = null;
        // A blank subDir (null, empty or whitespace) returns the application work directory
        // itself, which is not created here.
        if (StringUtils.isBlank(subDir)) {
            workDir = new File(appWorkDirPath);
        } else {
            // This call only rejects a subDir whose canonical path leaves the work directory, by
            // throwing IllegalArgumentException; the directory actually returned comes from
            // BinderUtils on the next line.
            workDir = resolveInside(new File(appWorkDirPath),
                new StringBuilder().append(subDir).append('/').toString());
            // Documents sit in the signed-in user's folder, where BinderUtils looks for them.
            workDir = BinderUtils.getDocumentDirectory(new File(appWorkDirPath), subDir);
            // Missing directories are created together with any missing parents; a mkdirs failure
            // becomes an unchecked RuntimeException, so callers see no IOException for it.
            if (!workDir.exists()) {
                if (!workDir.mkdirs()) {
                    throw new RuntimeException(
                        "Unable to create working directory " + workDir);
                }
            }
        }
        return workDir;
    }

    /**
     * Resolves a child path against a base directory, making sure the
     * result does not lie outside that directory.
     * 
     * @param baseDir
     * @param child
     * @return File object for the child path
     */
    private static File resolveInside(File baseDir, String child) {
        // Canonical paths resolve '..', '.' and symbolic links, so the containment check compares
        // where the file really lands, not how its name was spelled.
        File target = new File(baseDir, child);
        try {
            String basePath = baseDir.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // The trailing separator keeps a sibling such as /work/pad2 from passing as inside
            // /work/pad merely because it shares the leading characters.
            String prefix = basePath.endsWith(File.separator) ? basePath
                : basePath + File.separator;
            // The base itself counts as inside, so a child name of '.' is accepted, while '../x'
            // canonicalizes to a path outside the prefix and is rejected.
            if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
                throw new IllegalArgumentException(
                    "Path is outside the working directory: " + child);
            }
        } catch (IOException e) {
            // A canonicalization failure is reported like an escaping path, with the IOException
            // kept as the cause.
            throw new IllegalArgumentException("Invalid path: " + child, e);
        }
        return target;
    }

    /**
     * Save meeting details
     * 
     * @param meetingInfo
     * @param appDeviceName
     * @param dmsUserId
     * @param dmsServerId
     * @throws IOException
     */
    public static void saveMeeting(Connection conn,
        OwlPadServiceMeetingInfo meetingInfo, String appDeviceName,
        String dmsUserId, String dmsServerId) throws IOException {
        MeetingRecord rec = new MeetingRecord();
        // MEETING_ID identifies the record; the remaining columns are filled in saveMeetingInfo.
        rec.setField("MEETING_ID", meetingInfo.getMeetingId());
        saveMeetingInfo(conn, rec, meetingInfo, appDeviceName, dmsUserId,
            dmsServerId, true);
    }

    private static void saveMeetingInfo(Connection conn, MeetingRecord rec,
        OwlPadServiceMeetingInfo meetingInfo, String appDeviceName,
        String dmsUserId, String dmsServerId, boolean exists) {
        // A meeting counts as hosted ("H") when its device id equals this device's name, otherwise
        // as joined ("J"); a null device id throws NullPointerException here.
        boolean isHosted = meetingInfo.getDeviceId()
            .equals(appDeviceName);
        rec.setField("MEETING_TYPE", isHosted ? "H" : "J");
        rec.setField("SCHEDULE", meetingInfo.getMeetingSchedule());
        rec.setField("BROADCAST_TYPE", meetingInfo.getBroadcastType());
        rec.setField("TITLE", meetingInfo.getMeetingTitle());
        rec.setField("HOST_ID", meetingInfo.getDeviceId());
        rec.setField("DOCUMENT_ID", meetingInfo.getDocumentID());
        rec.setField("SERVER_ID", dmsServerId);
        rec.setField("CREATE_BY", dmsUserId);
        // SERVER_ID and CREATE_BY are set but left out of this update list, unlike the six meeting
        // columns named here.
        rec.setUpdateFields("MEETING_TYPE", "SCHEDULE", "BROADCAST_TYPE",
            "TITLE", "HOST_ID", "DOCUMENT_ID");
        rec.save(conn);
    }

    /**
     * Save document details
     * 
     * @param meetingFileInfo
     * @param dmsUserId
     * @param dmsServerId
     */
    public static void saveDocument(Connection conn,
        MeetingFileInfo meetingFileInfo, String dmsUserId,
        String dmsServerId) {
        DocumentRecord rec = new DocumentRecord();
        rec.setField("DOCUMENT_ID", meetingFileInfo.getDocumentID());
        rec.setField("SERVER_ID", dmsServerId);
        rec.setField("CREATE_BY", dmsUserId);
        rec.setField("TITLE", meetingFileInfo.getDocTitle());
        rec.setField("FILE_TYPE", meetingFileInfo.getFileType());
        rec.setField("FILE_NAME", meetingFileInfo.getFileName());
        rec.setField("FILE_SIZE", meetingFileInfo.getFileSize());
        rec.setField("FILE_DESC", meetingFileInfo.getFileDesc());
        rec.setField("FILE_VERSION", meetingFileInfo.getFileVersion());
        // A document saved here starts at annotation version 0, with upload and refresh dates set
        // to the epoch, new Date(0), rather than the current time used by the map-based
        // saveDocument.
        rec.setField("ANNOTATION_VERSION", 0);
        rec.setField("LAST_ANNOTATED_BY", meetingFileInfo.getLastModifiedBy());
        rec.setField("LAST_ANNOTATED_DATE", meetingFileInfo.getLastModifiedDt());
        rec.setField("UPLOAD_BY", "user");
        rec.setField("UPLOAD_DATE", new Date(0));
        rec.setField("BEING_EDITED_BY", "");
        rec.setField("MIGRATED_TO_DMS", "Y");
        rec.setField("CONVERTED_FILE_SIZE", meetingFileInfo.getConvertedFileSize());
        // A negative object id is stored as null, while zero and positive ids are kept: -1 becomes
        // null and 42 stays 42.
        rec.setField("OBJ_ID", meetingFileInfo.getObjId() < 0 ? null : meetingFileInfo.getObjId());
        rec.setField("LAST_REFRESH_DATE", new Date(0));
        rec.setUpdateFields("TITLE", "FILE_TYPE", "FILE_NAME", "FILE_DESC",
            "FILE_SIZE", "CONVERTED_FILE_SIZE", "FILE_VERSION", "LAST_ANNOTATED_BY",
            "LAST_ANNOTATED_DATE", "UPLOAD_BY", "CONVERTED_FILE_SIZE", "OBJ_ID");
        // Nothing is committed here; committing and closing conn is left to the caller.
        rec.save(conn);
    }

    /**
     * Copy a file to the working directory
     * 
     * @param subDir
     * @param file
     * @return File object w/ copied file
     * @throws IOException
     */
    public static File copyFileToWorkingDirectory(String subDir, File file)
        throws IOException {
        // The target is resolved before the existence test, so a source name that would leave the
        // folder throws before anything is copied.
        File meetingFile = resolveInside(new File(getWorkingDirectory(subDir)
            .getAbsolutePath()), file.getName());
        // Only the source's length is compared, so an existing file of equal size is kept and
        // returned without copying.
        if (!fileExistsInWorkDir(subDir, file.getName(), file.length())) {
            org.apache.commons.io.FileUtils.copyFile(file, meetingFile);
        }
        return meetingFile;
    }

    /**
     * Fetches the annotation version number from db.
     * 
     * @param meetingID
     * @return meeting annotation version
     */
    public static int retrieveMeetingAnnotationVersion(String meetingID) {
        try {
            // The connection from ConnectionManager is released by closeConnection in finally once
            // the delegate returns or throws.
            Connection conn = ConnectionManager.getConnection();
            try {
                return retrieveMeetingAnnotationVersion(conn, meetingID);
            } finally {
                ConnectionManager.closeConnection();
            }
        } catch (SQLException e) {
            // A failure to obtain a connection is logged only at debug level and reported as
            // version 0, the same value as a meeting with no stored version.
            LogFactory.getLog(MeetingFileUtils.class).debug(
                "Unable to get meeting annot version");
        }
        return 0;
    }

    /**
     * @param conn
     * @param meetingID
     * @return annotation version number
     */
    public static int retrieveMeetingAnnotationVersion(Connection conn,
        String meetingID) {
        try {
            MeetingRecord meetingRec = new MeetingRecord();
            meetingRec.setField("MEETING_ID", meetingID);
            meetingRec.setRetrieveFields("ANNOT_VERSION");
            meetingRec.retrieve(conn);
            Object version = meetingRec.getField("ANNOT_VERSION");
            // A missing ANNOT_VERSION yields 0; a non-Integer value throws ClassCastException,
            // which the catch below also turns into 0.
            return version == null ? 0 : (Integer) version;
        } catch (Exception e) {
            logger.debug(e.getMessage(), e);
        }
        return 0;
    }

    /**
     * Copy a file to the working directory
     * 
     * @param subDir
     * @param fileName
     * @param fileContents
     * @return File object w/ copied file
     * @throws IOException
     */
    public static File copyFileToWorkingDirectory(String subDir,
        String fileName, byte[] fileContents) throws IOException {
        File meetingFile = resolveInside(getWorkingDirectory(subDir), fileName);
        // The write and the binder extraction after it are skipped when a file with the same byte
        // count is already present, so an empty array matches an existing empty file.
        if (!fileExistsInWorkDir(subDir, fileName, fileContents.length)) {
            FileOutputStream dest = new FileOutputStream(meetingFile);
            try {
                dest.write(fileContents);
            } finally {
                dest.close();
            }
            // Extraction runs only after a fresh write, so a binder already present with the same
            // size is not unpacked again by this method.
            BinderUtils.extractIfBinder(meetingFile);
        }
        return meetingFile;
    }

    /**
     * Save the document to immediate local cache for future reference
     * 
     * @param fileDetails
     */
    @SuppressWarnings("unchecked")
    public static void saveDocument(final Map<String, Object> fileDetails) {
        try {
            // This overload manages its own connection and transaction: it commits after save and
            // closes through ConnectionManager in finally.
            Connection conn = ConnectionManager.getConnection();
            try {
                DocumentRecord rec = new DocumentRecord();
                // Keys absent from fileDetails read as null and are stored as null; the keys read
                // are docId, name, size, fileVersion, uploadBy, convertedSize and objId.
                rec.setField("DOCUMENT_ID", fileDetails.get("docId"));
                // Server and creator come from the signed-in user, not from fileDetails; if
                // getLoginUser returns null, the resulting NullPointerException is caught and
                // logged below.
                rec.setField("SERVER_ID", AnywherePadEngine.getLoginUser()
                    .getServerId());
                rec.setField("CREATE_BY", AnywherePadEngine.getLoginUser()
                    .getUserId());
                rec.setField("TITLE", fileDetails.get("name"));
                rec.setField("FILE_TYPE", "F");
                rec.setField("FILE_NAME", fileDetails.get("name"));
                rec.setField("FILE_SIZE", fileDetails.get("size"));
                rec.setField("FILE_VERSION", fileDetails.get("fileVersion"));
                rec.setField("ANNOTATION_VERSION", 0);
                rec.setField("UPLOAD_BY", fileDetails.get("uploadBy"));
                rec.setField("UPLOAD_DATE", new Date());
                rec.setField("MIGRATED_TO_DMS", "Y");
                rec.setField("CONVERTED_FILE_SIZE", fileDetails.get("convertedSize"));
                rec.setField("OBJ_ID", fileDetails.get("objId"));
                rec.setField("LAST_REFRESH_DATE", new Date());
                rec.setUpdateFields("TITLE", "FILE_TYPE", "FILE_NAME",
                    "FILE_SIZE", "CONVERTED_FILE_SIZE", "FILE_VERSION", "UPLOAD_BY", "CONVERTED_FILE_SIZE", "OBJ_ID");
                rec.save(conn);
                conn.commit();
            } catch (Exception e) {
                // Errors are logged and not rethrown, so callers cannot tell whether the document
                // was saved.
                e.printStackTrace();
                SWTUtils.logError(e);
            } finally {
                ConnectionManager.closeConnection();
            }
        } catch (SQLException e1) {
            e1.printStackTrace();
            SWTUtils.logError(e1);
        }
    }

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private MeetingFileUtils() {
    }

}
