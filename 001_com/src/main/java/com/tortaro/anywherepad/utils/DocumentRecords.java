/*
 * Helpers that resolve the per-device, optionally per-user working directory, copy or write files
 * into it, and save or read meeting and document rows in the local database. Every file helper
 * resolves paths through workingDir and skips its copy or write when a file of the same name and
 * byte length is already there. The database helpers fill a table record, name its update columns
 * and call save. Only getAnnotVersion and saveUploadedDocument open their own connection;
 * saveMeeting, saveDocument and queryAnnotVersion use the caller's connection and never commit it.
 */
package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.Meeting;
import com.tortaro.anywherepad.network.discovery.MeetingDetails;
import com.tortaro.anywherepad.net.message.model.FileInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.Map;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Working directory and local database helpers for meetings and documents.
 */
@Slf4j
public final class DocumentRecords {

    /**
     * Only existence and exact byte length are compared, not content, so a different file of the
     * same size counts as current. Resolving the path through workingDir also creates a non-blank
     * sub-folder if it is missing.
     */
    public static boolean isFileCurrent(String tempSubDir, String name, long fileSize) {
        File file = new File(workingDir(tempSubDir), name);
        return file.exists() && file.length() == fileSize;
    }

    /**
     * Returns the application working directory.
     *
     * @param folder if not blank then treated as the sub-folder, which is created if missing.
     * @return working dir file object.
     */
    public static File workingDir(String folder) {
        String dir = AppContext.getDeviceId();
        String userId = AppContext.getUserIdValue();
        // The user id becomes a sub-folder only when it is non-blank and not already contained in
        // the device id: device dev1 with user u7 gives dev1/u7, while device dev1-u7 with user u7
        // stays dev1-u7.
        if (userId != null && !StringUtils.isBlank(userId) && StringUtils.indexOf(AppContext.getDeviceId(), userId) < 0) {
            dir += File.separator + userId;
        }

        File fd;
        // With a blank folder the base directory is returned as it is and is never created here.
        if (StringUtils.isBlank(folder)) {
            fd = new File(dir);
        } else {
            fd = new File(dir, folder + '/');
            // A directory that can't be created ends in an unchecked exception, which every file
            // helper in this class passes on to its caller.
            if (!fd.exists() && !fd.mkdirs()) {
                throw new RuntimeException("Unable to create working directory " + fd);
            }
        }

        return fd;
    }

    public static void saveMeeting(Connection conn, MeetingDetails md, String deviceId, String loginUserId, String serverIdOfLoggedInUser) {

        // A fresh Meeting record is keyed by the meeting id before the shared field mapping fills
        // the remaining columns.
        Meeting m = new Meeting();
        m.setValue("MEETING_ID", md.getMeetingId());
        saveMeetingFields(conn, m, md, deviceId, loginUserId, serverIdOfLoggedInUser, true);
    }

    private static void saveMeetingFields(Connection conn, Meeting m, MeetingDetails md, String deviceId, String loginUserId, String serverIdOfLoggedInUser, boolean isFromLocalSave) {
        // Host when the meeting's device is this device
        String meetingType = md.getDeviceId().equals(deviceId) ? "H" : "J";

        // H marks this device as host and J any other device; md.getDeviceId() must not be null,
        // or the comparison above throws.
        m.setValue("MEETING_TYPE", meetingType);
        m.setValue("SCHEDULE", md.getSchedule());
        m.setValue("BROADCAST_TYPE", md.getConnectionType());
        m.setValue("TITLE", md.getMeetingTitle());
        m.setValue("HOST_ID", md.getDeviceId());
        m.setValue("DOCUMENT_ID", md.getProtocolName());

        m.setValue("SERVER_ID", serverIdOfLoggedInUser);
        m.setValue("CREATE_BY", loginUserId);

        String[] columns = {"MEETING_TYPE", "SCHEDULE", "BROADCAST_TYPE",
                "TITLE", "HOST_ID", "DOCUMENT_ID"};

        // Only these six columns are named for update; MEETING_ID, SERVER_ID and CREATE_BY are set
        // on the record but are not in the list.
        m.setUpdateFields(columns);
        m.save(conn);
    }

    public static void saveDocument(Connection conn, FileInfo fi, String loginUserId, String serverIdOfLoggedInUser) {
        // FileInfo getters map onto columns as written, for example description to DOCUMENT_ID,
        // hash to FILE_VERSION and size to CONVERTED_FILE_SIZE. Both upload and refresh dates are
        // the epoch, and the annotation version starts at 0.
        Document2 document = new Document2();
        document.setValue("DOCUMENT_ID", fi.getDescription());
        document.setValue("SERVER_ID", serverIdOfLoggedInUser);
        document.setValue("CREATE_BY", loginUserId);
        document.setValue("TITLE", fi.getName());
        document.setValue("FILE_TYPE", fi.getLocation());
        document.setValue("FILE_NAME", fi.getRemoteUrl());
        document.setValue("FILE_SIZE", fi.getBytesTransferred());
        document.setValue("FILE_DESC", fi.getContentType());
        document.setValue("FILE_VERSION", fi.getHash());
        document.setValue("ANNOTATION_VERSION", 0);
        document.setValue("LAST_ANNOTATED_BY", fi.getOwner());
        document.setValue("LAST_ANNOTATED_DATE", fi.getModifiedAt());
        document.setValue("UPLOAD_BY", "user");
        document.setValue("UPLOAD_DATE", new Date(0));
        document.setValue("BEING_EDITED_BY", "");
        document.setValue("MIGRATED_TO_DMS", "Y");
        document.setValue("CONVERTED_FILE_SIZE", fi.getSize());
        // Negative revisions are stored as null
        document.setValue("OBJ_ID", fi.getRevision() < 0 ? null : fi.getRevision());
        document.setValue("LAST_REFRESH_DATE", new Date(0));

        String[] dfields = new String[]{"TITLE", "FILE_TYPE", "FILE_NAME", "FILE_DESC", "FILE_SIZE", "CONVERTED_FILE_SIZE", "FILE_VERSION",
                "LAST_ANNOTATED_BY", "LAST_ANNOTATED_DATE", "UPLOAD_BY", "CONVERTED_FILE_SIZE", "OBJ_ID"};

        document.setUpdateFields(dfields);
        document.save(conn);
    }

    @SneakyThrows
    public static File cacheFile(String tempSubDir, File srcFile) {
        // The target path is built first, so the same cached File is returned whether or not a
        // copy happens. @SneakyThrows lets an IOException from copyFile escape without being
        // declared.
        File cachedFile = new File(workingDir(tempSubDir).getAbsolutePath(), srcFile.getName());
        if (!isFileCurrent(tempSubDir, srcFile.getName(), srcFile.length())) {
            FileUtils.copyFile(srcFile, cachedFile);
        }
        return cachedFile;
    }

    public static int getAnnotVersion(String meetingId) {
        try {
            // The connection is closed by try-with-resources; a SQLException from opening or
            // closing it also ends in 0, the same as a missing value.
            try (Connection conn = Database.getConnection(true)) {
                return queryAnnotVersion(conn, meetingId);
            }
        } catch (SQLException ex) {
            log.debug("Unable to get meeting annot version");
            return 0;
        }
    }

    public static int queryAnnotVersion(Connection conn, String meetingId) {
        // Any exception during the lookup is logged at debug level and becomes 0, as does a null
        // ANNOT_VERSION, so callers can't tell a failure from a stored version of 0.
        try {
            Meeting meeting = new Meeting();
            meeting.setValue("MEETING_ID", meetingId);
            meeting.setRetrieveFields("ANNOT_VERSION");
            meeting.retrieveByPk(conn);
            Object version = meeting.getValue("ANNOT_VERSION");
            // The cast expects an Integer; any other stored type throws ClassCastException, which
            // the catch below also turns into 0.
            return version == null ? 0 : (int) version;
        } catch (Exception ex) {
            log.debug(ex.getMessage(), ex);
            return 0;
        }
    }

    /**
     * Writes raw file into the specified directory.
     *
     * @param tempSubDir tmp dir lvl 2
     * @param fileName   name of the file which data is being written.
     * @param fileData   file data
     * @return file object
     */
    public static File writeFile(String tempSubDir, String fileName, byte[] fileData)
            throws IOException {
        File file = new File(workingDir(tempSubDir), fileName);
        // Writing is skipped when a same-named file of fileData.length bytes already exists, so
        // extractIfBnd runs only on a file that was just written.
        if (!isFileCurrent(tempSubDir, fileName, fileData.length)) {
            try (FileOutputStream fis = new FileOutputStream(file)) {
                fis.write(fileData);
            }
            AppFiles.extractIfBnd(file);
        }
        return file;
    }

    public static void saveUploadedDocument(Map<String, Object> map) {
        // Both the commit and the rollback happen in this method, so the record is saved as one
        // transaction on this connection.
        try (Connection dbConn = Database.getConnection(false)) {
            try {

                Document2 document = new Document2();
                document.setValue("DOCUMENT_ID", map.get("docId"));
                document.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
                document.setValue("CREATE_BY", AppContext.getLoginUser().getUserId());
                document.setValue("TITLE", map.get("name"));
                // Unlike saveDocument, FILE_TYPE is fixed to F and UPLOAD_DATE is the current
                // time. Keys absent from the map are set as whatever map.get returns for them.
                document.setValue("FILE_TYPE", "F");
                document.setValue("FILE_NAME", map.get("name"));
                document.setValue("FILE_SIZE", map.get("size"));
                document.setValue("FILE_VERSION", map.get("fileVersion"));
                document.setValue("ANNOTATION_VERSION", 0);
                document.setValue("UPLOAD_BY", map.get("uploadBy"));
                document.setValue("UPLOAD_DATE", new Date());
                document.setValue("MIGRATED_TO_DMS", "Y");
                document.setValue("CONVERTED_FILE_SIZE", map.get("convertedSize"));
                document.setValue("OBJ_ID", map.get("objId"));
                document.setValue("LAST_REFRESH_DATE", new Date(0));

                String[] dfields = new String[]{"TITLE", "FILE_TYPE", "FILE_NAME", "FILE_SIZE", "CONVERTED_FILE_SIZE", "FILE_VERSION",
                        "UPLOAD_BY", "CONVERTED_FILE_SIZE", "OBJ_ID"};

                document.setUpdateFields(dfields);
                document.save(dbConn);

                dbConn.commit();
            } catch (Exception e) {
                // The rollback comes first, then the rethrow to the outer catch, which only logs
                // it; the method returns normally, so callers are never told that the save failed.
                dbConn.rollback();
                throw e;
            }
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    private DocumentRecords() {
    }
}
