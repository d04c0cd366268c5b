package com.tortaro.owlpad.event.filesys;

import com.tortaro.anywherepad.client.AnywherePadEngine;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.db.record.UploadDocumentAnnotationRecord;
import com.tortaro.anywherepad.dms.login.LoginUser;
import com.tortaro.anywherepad.utils.FileUtils;
import com.tortaro.owlpad.dms.annot.xml.generator.AnnotationXMLGenerator;
import com.tortaro.owlpad.dms.annot.xml.parser.AnnotationXMLParser;
import com.tortaro.owlpad.dms.client.utils.DmsClientUtils;
import com.tortaro.owlpad.ui.screen.home.filesys.FileSystemUtils;
import com.tortaro.owlpad.utils.OwlPadMeetingFileUtils;
import com.tortaro.sqlite.AzSQLiteParam;
import com.tortaro.sqlite.AzSQLiteQuery;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Static helpers for syncing annotations with the DMS and removing local document copies.
 */
public final class FileSystemOperations {

	/**
	 * Holds the static reference for the logger.
	 */
	private static final Log logger = LogFactory.getLog(FileSystemOperations.class);

	// -- Synchronization return values
	public static final int SYNC_RESULT_DOWNLOAD_ONLY = 0;
    /**
     * Results are ranked so callers can compare with equality against these constants.
     */
    public static final int SYNC_RESULT_UPLOAD_ONLY = 1;
    public static final int SYNC_RESULT_DOWNLOAD_UPLOAD = 2;
    public static final int SYNC_RESULT_NONE = 3;

    /**
     * Table name is filled by String.format, so only fixed internal table names may be passed.
     */
    private static final String DELETE_DOCUMENT_COPY_SQL = "delete from %s where DOCUMENT_ID = ? and CREATE_BY = ? and SERVER_ID = ?";
    /**
     * Any remaining DOCUMENT row for this id means another copy still needs the files.
     */
    private static final String DOCUMENT_STILL_IN_USE_SQL = "select 1 from DOCUMENT where DOCUMENT_ID = ?";

    /**
     * Gets the latest annotations.
     * 
     * @param servletUrl the servlet url
     * @param documentId the document id
     * @param conn the conn
     * @return the latest annotations
     * @throws Exception the exception
     */
    public static boolean getLatestAnnotations(String servletUrl, String documentId, Connection conn) throws Exception {
        // Skips the network call when offline and reports that nothing was downloaded.
        if (!AnywherePadEngine.isDmsOffline()) {
            return getLatestAnnotations(servletUrl, documentId, conn, true);
        }
        return false;
    }

    /**
     * Gets the latest annotations.
     * 
     * @param servletUrl the servlet url
     * @param documentId the document id
     * @param conn the conn
     * @param newDownload the new download
     * @return the latest annotations
     * @throws Exception the exception
     */
    public static boolean getLatestAnnotations(String servletUrl, String documentId, Connection conn, boolean newDownload) throws Exception {
        // A new download imports everything; otherwise only changes since the stored sync date are
        // imported.
        if (newDownload) {
            return AnnotationXMLParser.importXMLFromURL(servletUrl, documentId, AnywherePadEngine.getDmsInternalUserId(), conn);
        } else {
            return AnnotationXMLParser.importXMLFromURL(servletUrl, documentId, AnywherePadEngine.getDmsInternalUserId(), conn, DocumentRecord.getSyncDate(conn, documentId));
        }
    }

    /**
     * Upload annotations.
     *
     * @param servletUrl the servlet url
     * @param documentId the document id
     * @param conn the conn
     * @return true, if successful
     * @throws Exception the exception
     */
    public static boolean uploadAnnotations(String servletUrl, String documentId, Connection conn) throws Exception {
        // The XML is generated before uploading; an upload exception leaves the pending-upload
        // rows untouched.
        String xmlString = AnnotationXMLGenerator.generateDMSAnnotationXML(documentId);
        logger.debug("\n\nXML String Generated:\n" + xmlString + "\n\n");
        DmsClientUtils.uploadXmlFileAnnotations(servletUrl, AnywherePadEngine.getDmsInternalUserId(), xmlString);
        UploadDocumentAnnotationRecord rec = new UploadDocumentAnnotationRecord();
        rec.setField("DOCUMENT_ID", documentId);
        String serverId = AnywherePadEngine.getLoginUser().getServerId();
        // Throws NumberFormatException if the internal user id is not numeric.
        long createBy = Long.valueOf(AnywherePadEngine.getDmsInternalUserId());
        rec.setField("SERVER_ID", serverId);
        rec.setField("CREATE_BY", createBy);
        // Pending-upload markers are cleared only after the upload call returned without throwing.
        rec.deleteByFields(conn, "DOCUMENT_ID", "SERVER_ID", "CREATE_BY");
        return true;
    }

    /**
     * Synch annotations.
     *
     * @param servletUrl the servlet url
     * @param documentId the document id
     * @param conn the conn
     * @return the int
     * @throws Exception the exception
     */
    public static int synchAnnotations(String servletUrl, String documentId, Connection conn) throws Exception {
        // Upload runs before download so the server already holds local changes when fetching
        // updates.
        boolean toHasUploadedAnnotations = uploadAnnotations(servletUrl, documentId, conn);
        // uploadAnnotations always returns true, so only DOWNLOAD_UPLOAD or UPLOAD_ONLY can result
        // here.
        boolean toHasDownloadedAnnotations = getLatestAnnotations(servletUrl, documentId, conn, false);
        if (toHasUploadedAnnotations && toHasDownloadedAnnotations) {
            return SYNC_RESULT_DOWNLOAD_UPLOAD;
        } else if (toHasUploadedAnnotations) {
            return SYNC_RESULT_UPLOAD_ONLY;
        } else if (toHasDownloadedAnnotations) {
            return SYNC_RESULT_DOWNLOAD_ONLY;
        } else {
            return SYNC_RESULT_NONE;
        }
    }

    /**
     * Upload all document annotations.
     *
     * @param servletUrl the servlet url
     * @param conn the conn
     * @return the int
     * @throws Exception the exception
     */
    public static int uploadAllDocumentAnnotations(String servletUrl, Connection conn) throws Exception {
        List<String> documentIdsForUpload = FileSystemUtils.getDocumentIdsForUpload(conn);
        // Defaults to UPLOAD_ONLY even when the list is empty and nothing was sent.
        int uploadAllStatus = SYNC_RESULT_UPLOAD_ONLY;
        for (String documentId : documentIdsForUpload) {
            // Any single document that also downloaded upgrades the overall status.
            if (synchAnnotations(servletUrl, documentId, conn) == SYNC_RESULT_DOWNLOAD_UPLOAD) {
                uploadAllStatus = SYNC_RESULT_DOWNLOAD_UPLOAD;
            }
        }
        return uploadAllStatus;
    }

    /**
     * Gets the all annotation updates.
     *
     * @param servletUrl the servlet url
     * @param conn the conn
     * @throws Exception the exception
     */
    public static void getAllAnnotationUpdates(String servletUrl, Connection conn) throws Exception {
        // Each document is fetched incrementally; the first exception stops the remaining
        // documents.
        List<String> documentIds = FileSystemUtils.getWorkspaceDocumentIds(conn);
        for (String documentId : documentIds) {
            getLatestAnnotations(servletUrl, documentId, conn, false);
        }
    }

    /**
     * Synch all annotations.
     *
     * @param servletUrl the servlet url
     * @param conn the conn
     * @return true, if successful
     * @throws Exception the exception
     */
    public static boolean synchAllAnnotations(String servletUrl, Connection conn) throws Exception {
        boolean hasSynchedAnything = false;
        List<String> documentIdsForUpload = FileSystemUtils.getWorkspaceDocumentIds(conn);
        for (String documentId : documentIdsForUpload) {
            // Uses non-short-circuit OR so every document is still synced after one succeeds.
            hasSynchedAnything |= (synchAnnotations(servletUrl, documentId, conn) != SYNC_RESULT_NONE);
        }
        return hasSynchedAnything;
    }

    /**
     * Delete local copy.
     *
     * @param conn the conn
     * @param objId the obj id
     * @throws Exception the exception
     */
    public static void deleteLocalCopy(Connection conn, String objId) throws Exception {
        // Uses the app user id here; pending uploads are keyed by the DMS internal user id.
        LoginUser appUser = AnywherePadEngine.getLoginUser();
        long userId = Long.valueOf(appUser.getUserId());
        String serverId = appUser.getServerId();
        try {
            DocumentRecord docRec = new DocumentRecord();
            docRec.setField("OBJ_ID", objId);
            docRec.setField("CREATE_BY", userId);
            docRec.setField("SERVER_ID", serverId);
            // Locates this user's copy by object id on the current server to get its document id.
            docRec.retrieveByFields(conn, "OBJ_ID", "CREATE_BY", "SERVER_ID");
            String documentId = docRec.getString("DOCUMENT_ID");
            // Deletes the DOCUMENT row first so the in-use check below sees only other users'
            // copies.
            deleteDocumentCopy(conn, "DOCUMENT", documentId, userId, serverId);
            deleteDocumentCopy(conn, "FREEHAND", documentId, userId, serverId);
            deleteDocumentCopy(conn, "HIGHLIGHT", documentId, userId, serverId);
            deleteDocumentCopy(conn, "POST_IT", documentId, userId, serverId);
            // Clears pending uploads so a later upload-all does not resend a deleted copy.
            deleteDocumentCopy(conn, "UPLOAD_DOCUMENT_ANNOTATION", documentId,
                    Long.valueOf(AnywherePadEngine.getDmsInternalUserId()), serverId);
            deleteDocumentFileIfNotUsed(conn, documentId);
        } catch (Exception e) {
            e.printStackTrace();
            logger.debug("Error during deletion of document copy", e);
            throw e;
        }
    }

    /**
     * Delete document copy.
     *
     * @param conn the conn
     * @param tableName the table name
     * @param documentId the document id
     * @param userId the user id
     * @param serverId the server id
     * @throws Exception the exception
     */
    private static void deleteDocumentCopy(Connection conn, String tableName, String documentId, long userId,
    		String serverId) throws Exception {
        // Example: tableName "FREEHAND" gives "delete from FREEHAND where DOCUMENT_ID = ? ...".
        String deleteStatement = String.format(DELETE_DOCUMENT_COPY_SQL, tableName);
        AzSQLiteQuery query = new AzSQLiteQuery(conn);
        try {
            query.setSQL(deleteStatement);
            ArrayList<AzSQLiteParam> params = new ArrayList<AzSQLiteParam>();
            params.add(new AzSQLiteParam(1, documentId, Types.VARCHAR));
            params.add(new AzSQLiteParam(2, Long.valueOf(userId), Types.INTEGER));
            params.add(new AzSQLiteParam(3, serverId, Types.VARCHAR));
            query.setParam(params);
            query.executeUpdate();
        } finally {
            // Closed in finally so a failed update does not leak the statement.
            query.close();
        }
    }

    /**
     * Delete document file if not used.
     *
     * @param conn the conn
     * @param documentId the document id
     * @throws Exception the exception
     */
    private static void deleteDocumentFileIfNotUsed(Connection conn, String documentId) throws Exception {
        AzSQLiteQuery query = new AzSQLiteQuery(conn);
        try {
            query.setSQL(DOCUMENT_STILL_IN_USE_SQL);
            ArrayList<AzSQLiteParam> params = new ArrayList<AzSQLiteParam>();
            params.add(new AzSQLiteParam(1, documentId, Types.VARCHAR));
            query.setParam(params);
            ResultSet rs = query.executeQuery();
            try {
                // No row left means no user copy remains, so the working directory is removed.
                if (!rs.next()) {
                    FileUtils.delete(OwlPadMeetingFileUtils.getWorkingDirectory(documentId));
                }
            } finally {
                rs.close();
            }
        } finally {
            query.close();
        }
    }
}
