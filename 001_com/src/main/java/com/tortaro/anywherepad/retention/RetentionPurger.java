/*
 * Finds records past retention, deletes their document folders on disk, and lets subclasses remove
 * the database rows in one transaction. It also offers static helpers for deleting annotations,
 * checking retention end and reading the server-derived current date. Subclasses supply
 * findExpiredRecords, isExempt and purgeRecords, and purgeExpired calls them in that order. It
 * reads on one connection and writes on a second, which is committed once at the end or rolled
 * back on any failure. The current date is static, so all purgers share it until
 * refreshCurrentDate replaces it.
 */
package com.tortaro.anywherepad.retention;

import com.tortaro.WorkingDirectory;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.annotation.AnnotationType;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sql.entity.Annotation;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.Freehand;
import com.tortaro.anywherepad.dao.tables.Highlight;
import com.tortaro.anywherepad.dao.tables.PostIt;
import com.tortaro.anywherepad.dao.tables.TextAnnotation;
import com.tortaro.anywherepad.dao.tables.UploadedAnnotation;
import com.tortaro.anywherepad.utils.DateTimeUtil;
import com.tortaro.security.DataDirectory;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RetentionPurger {
    static final Logger LOG = LoggerFactory.getLogger(RetentionPurger.class);

    /**
     * deleteAnnotations compares these level names case-insensitively to choose the filter column:
     * page, document or meeting.
     */
    public static final String PAGE_LEVEL = "PAGE_LVL";
    public static final String DOCUMENT_LEVEL = "DOCUMENT_LVL";
    public static final String MEETING_LEVEL = "MEETING_LVL";

    /**
     * markRefreshed writes this value into LAST_REFRESH_DATE.
     */
    protected static final Date EPOCH = new Date(0);
    /**
     * Shared by every subclass. It stays null until the first refresh and is filled lazily by
     * getCurrentDate.
     */
    protected static Date currentDate;

    /**
     * Resolves a document's location on disk from server id, user id and document id.
     */
    private final DataDirectory documentFiles = new DataDirectory(new WorkingDirectory());

    /**
     * Receives the current time in epoch milliseconds from getCurrentDate. Its result drives both
     * file deletion and purgeRecords.
     */
    protected abstract List<RetentionRecord> findExpiredRecords(Connection conn, String userId, long currentTime, String serverId);

    /**
     * Called with a record's meeting id. A true result keeps that record's files from being
     * deleted.
     */
    protected abstract boolean isExempt(String id);

    /**
     * Receives the whole fetched list, exempt records included, on the write connection before
     * commit.
     */
    protected abstract void purgeRecords(Connection conn, List<RetentionRecord> expiredRecords, String serverId, String userId);

    /**
     * SneakyThrows lets a SQLException from opening, closing or rolling back a connection escape
     * without a throws clause.
     */
    @SneakyThrows
    public void purgeExpired() {
        // With no logged-in user there is no user or server id to scope the purge, so nothing
        // runs.
        if (AppContext.getLoginUser() == null)
            return;

        User user = AppContext.getLoginUser();
        String userId = user.getUserId();
        String serverId = user.getServerId();

        List<RetentionRecord> expiredRecords;
        // The read connection is closed before any deletion starts.
        try (Connection conn = Database.getConnection(true)) {
            expiredRecords = findExpiredRecords(conn, userId, getCurrentDate().getTime(), serverId);
        }

        LOG.info("Fetched " + expiredRecords.size() + " records past retention.");

        // Everything written by deleteExpiredDocuments and purgeRecords is committed together. Any
        // exception rolls it all back and is only logged.
        try (Connection conn = Database.getConnection(false)) {
            try {
                deleteExpiredDocuments(conn, expiredRecords, userId, serverId);
                conn.commit();
            } catch (Exception ex) {
                LOG.error("Failed to process Retention Deletion. Unable to purge documents.", ex);
                conn.rollback();
            }
        }
    }

    /**
     * Files are deleted only for records that are not exempt and whose policy code is O or P.
     * Records with A or any other code keep their files. Example: a record with policy A and two
     * document ids deletes no folders but still reaches purgeRecords.
     */
    private void deleteExpiredDocuments(Connection conn, List<RetentionRecord> expiredRecords, String userId, String serverId) {
        for (RetentionRecord record : expiredRecords) {
            if (isExempt(record.getMeetingId()))
                continue;

            if (RetentionMode.isOwnerAccessRetain(record.getRetentionPolicy())
                    || RetentionMode.isPermanentlyDelete(record.getRetentionPolicy())) {

                for (String documentId : record.getDocumentIds()) {
                    deleteDocument(documentId);
                }
            }
        }

        purgeRecords(conn, expiredRecords, serverId, userId);
    }

    /**
     * Each document is a directory under the user's data folder. A missing directory is skipped,
     * and an IOException is logged so the remaining documents are still processed.
     */
    private void deleteDocument(String documentId) {
        LOG.info("Attempting to delete document: " + documentId + "...");
        User user = AppContext.getLoginUser();
        File file = documentFiles.resolve(user.getServerId(), user.getUserId(), documentId);

        try {
            if (file.exists()) {
                FileUtils.deleteDirectory(file);
                LOG.info("Deleted file/directory: " + file.getName());
            }
        } catch (IOException ex) {
            LOG.error("Failed to delete file/directory: " + file.getName(), ex);
        }
    }

    /**
     * Builds one delete template for each of the four annotation tables and adds the same filters
     * to each as primary-key fields, then deletes the matching rows. Example: DOCUMENT_LVL with id
     * d1 and isPrivate false filters on CREATE_BY, SERVER_ID and DOCUMENT_ID=d1, removing the
     * current user's d1 rows from all four tables. A level matching none of the three names adds
     * no further filter, so rows match on user, server and the optional PRIVATE flag alone.
     */
    public static void deleteAnnotations(Connection conn, String level, String id, boolean isPrivate, int page, boolean resetChangeCount) {
        LOG.info("Deleting annotations of document: " + id);
        Annotation highlight = new Highlight();
        Annotation freehand = new Freehand();
        Annotation postIt = new PostIt();
        Annotation text = new TextAnnotation();
        List<Annotation> annotations = new ArrayList<Annotation>();
        annotations.add(highlight);
        annotations.add(freehand);
        annotations.add(postIt);
        annotations.add(text);

        // Clears the key fields the table objects start with, so only the filters below decide
        // which rows match.
        RetentionPurger.resetQueries(annotations);
        if (isPrivate)
            RetentionPurger.addFilter("PRIVATE", "1", annotations);

        String createByValue = AppContext.getLoginUser().getUserId();
        String serverIdValue = AppContext.getLoginUser().getServerId();
        RetentionPurger.addFilter("CREATE_BY", createByValue, annotations);
        RetentionPurger.addFilter("SERVER_ID", serverIdValue, annotations);

        // The page number is stored as text, so page 0 becomes "0". It is used only at page level.
        if (PAGE_LEVEL.equalsIgnoreCase(level)) {
            RetentionPurger.addFilter("DOCUMENT_ID", id, annotations);
            RetentionPurger.addFilter("PAGE_NO", Integer.toString(page), annotations);
        } else if (DOCUMENT_LEVEL.equalsIgnoreCase(level)) {
            RetentionPurger.addFilter("DOCUMENT_ID", id, annotations);
        } else if (MEETING_LEVEL.equalsIgnoreCase(level)) {
            RetentionPurger.addFilter("MEETING_ID", id, annotations);
        }

        // Must run before the rows are deleted, because it reads the matching rows through the
        // same filters to record each deletion.
        if (resetChangeCount)
            markAnnotationsDeleted(conn, annotations, createByValue, serverIdValue);

        deleteAnnotationRows(conn, annotations);
    }

    /**
     * By default, deletions are not recorded in the uploaded-annotation table.
     */
    public static void deleteAnnotations(Connection conn, String level, String id, boolean isPrivate, int page) {
        deleteAnnotations(conn, level, id, isPrivate, page, false);
    }

    /**
     * Page 0 has an effect only at page level; other levels ignore it.
     */
    public void deleteAnnotations(Connection conn, String level, String id, boolean isPrivate) {
        deleteAnnotations(conn, level, id, isPrivate, 0);
    }

    /**
     * Calls the single-id form for each id in turn, on the same connection.
     */
    public void deleteAnnotations(Connection conn, String level, List<String> ids) {
        for (String id : ids)
            deleteAnnotations(conn, level, id);
    }

    public void deleteAnnotations(Connection conn, String level, String id) {
        deleteAnnotations(conn, level, id, false, 0);
    }

    public void deleteRecords(Connection conn, List<String> ids, boolean deleteAnnotations) {
        for (String id : ids) {
            deleteRecord(conn, id, deleteAnnotations);
        }
    }

    public void deleteRecord(Connection conn, String id, boolean deleteAnnotations) {
        if (!deleteAnnotations)
            deleteAnnotations(conn, DOCUMENT_LEVEL, id);

        LOG.info("Deleting record of document: " + id);
        // Delete the document record
        Document2 document = new Document2(id);
        // The Document2 is keyed by the id, so deleteByPk removes just that one document row.
        document.deleteByPk(conn);
    }

    /**
     * Each call marks the column as a key field and sets its value on every table object. As a
     * result, deleteByPk and findAllByPk match on all the filters together.
     */
    private static void addFilter(String columnName, String columnValue, List<Annotation> annotations) {
        for (Annotation annotation : annotations) {
            annotation.addPKField(columnName);
            annotation.setValue(columnName, columnValue);
        }
    }

    private static void resetQueries(List<Annotation> annotations) {
        for (Annotation annotation : annotations) {
            annotation.clearPKFields();
        }
    }

    private static void deleteAnnotationRows(Connection conn, List<Annotation> annotations) {
        for (Annotation annotation : annotations) {
            annotation.deleteByPk(conn);
        }
    }

    /**
     * For each table, loads the rows matching the filters and saves one uploaded-annotation entry
     * per row. Each entry has LAST_ACTION D and the row's CHANGE_COUNT plus one. Example: a
     * highlight row with CHANGE_COUNT 3 is saved with 4.
     */
    private static void markAnnotationsDeleted(Connection conn, List<Annotation> annotations, String userId, String serverId) {
        for (Annotation annotation : annotations) {
            AnnotationType type = AnnotationType.fromRecord(annotation);
            // Limits the fetched columns to those the entries below copy.
            annotation.setRetrieveFields(annotationRetrieveFields(annotation));

            List<Annotation> updateRecords = Annotation.findAllByPk(conn, annotation);
            // One entry object serves every row of this table, and each row overwrites its values
            // before save.
            UploadedAnnotation uploadedAnnotation = new UploadedAnnotation();
            uploadedAnnotation.setValue("SERVER_ID", serverId);
            uploadedAnnotation.setValue("CREATE_BY", userId);
            uploadedAnnotation.setUpdateFields(annotationUpdateFields(annotation));

            for (Annotation row : updateRecords) {
                // A post-it tied to a highlight (non-empty HIGHLIGHT_ID) gets no entry of its own.
                if (type.equals(AnnotationType.POST_IT_ANYWHERE) && StringUtils.isNotEmpty(row.getStringValue("HIGHLIGHT_ID")))
                    continue;

                uploadedAnnotation.setValue("ANNOTATION_TYPE", type.getCode());
                uploadedAnnotation.setValue("DOCUMENT_ID", row.getStringValue("DOCUMENT_ID"));
                uploadedAnnotation.setValue("PAGE_NO", row.getStringValue("PAGE_NO"));
                uploadedAnnotation.setValue("MEETING_ID", row.getStringValue("MEETING_ID"));
                uploadedAnnotation.setValue("AUTHOR_ID", row.getStringValue("AUTHOR_ID"));
                uploadedAnnotation.setValue("AUTHOR_NAME", row.getStringValue("AUTHOR_NAME"));
                uploadedAnnotation.setValue("LAST_ACTION", "D");

                switch (type) {
                    case FREEHAND:
                    case HIGHLIGHT:
                    case POST_IT_ANYWHERE:
                    case TEXT_BOX:
                        uploadedAnnotation.setValue("ANNOTATION_ID", row.getStringValue("ANNOTATION_ID"));
                        uploadedAnnotation.setValue("CHANGE_COUNT", row.getInteger("CHANGE_COUNT") + 1);
                        break;
                    default:
                        break;
                }

                uploadedAnnotation.save(conn);
            }
        }
    }

    /**
     * Columns read from each matching row: five copied for every type, CHANGE_COUNT and
     * ANNOTATION_ID for the four handled types, and HIGHLIGHT_ID only for post-its, which the skip
     * check needs.
     */
    private static List<String> annotationRetrieveFields(Annotation annotation) {
        AnnotationType type = AnnotationType.fromRecord(annotation);
        List<String> requiredFields = new ArrayList<String>();
        requiredFields.add("DOCUMENT_ID");
        requiredFields.add("PAGE_NO");
        requiredFields.add("MEETING_ID");
        requiredFields.add("AUTHOR_ID");
        requiredFields.add("AUTHOR_NAME");

        switch (type) {
            case FREEHAND:
            case HIGHLIGHT:
            case TEXT_BOX:
                requiredFields.add("CHANGE_COUNT");
                requiredFields.add("ANNOTATION_ID");
                break;
            case POST_IT_ANYWHERE:
                requiredFields.add("HIGHLIGHT_ID");
                requiredFields.add("CHANGE_COUNT");
                requiredFields.add("ANNOTATION_ID");
                break;
            default:
                break;
        }

        return requiredFields;
    }

    /**
     * LAST_ACTION is always written. CHANGE_COUNT is written only for the four types whose count
     * is incremented.
     */
    private static List<String> annotationUpdateFields(Annotation annotation) {
        AnnotationType type = AnnotationType.fromRecord(annotation);
        List<String> updateFields = new ArrayList<String>();
        updateFields.add("LAST_ACTION");

        switch (type) {
            case FREEHAND:
            case HIGHLIGHT:
            case POST_IT_ANYWHERE:
            case TEXT_BOX:
                updateFields.add("CHANGE_COUNT");
                break;
            default:
                break;
        }

        return updateFields;
    }

    /**
     * Replaces the shared date with whatever ServerTimeThread currently holds. While a fetch is
     * still running, that may be the previous fetch or the local clock.
     */
    public static void refreshCurrentDate() {
        currentDate = ServerTimeThread.getServerTime();
    }

    public static Date getCurrentDate() {
        if (currentDate == null)
            refreshCurrentDate();

        return currentDate;
    }

    public static boolean isPastRetention(RetentionRecord record) {
        if (record == null)
            return false;

        return isPastRetention(record.getRetentionPolicy(), record.getRetentionEndDate(), record.isOrganiser());
    }

    /**
     * A null end date counts as not past retention. Otherwise the date is converted to epoch
     * milliseconds.
     */
    public static boolean isPastRetention(String retentionPolicy, LocalDateTime retentionEndLocalDateTime, boolean isOrganizer) {
        if (retentionEndLocalDateTime == null) return false;
        long retentionEndDate = DateTimeUtil.toEpochMillis(retentionEndLocalDateTime);
        return isPastRetention(retentionPolicy, retentionEndDate, isOrganizer);
    }

    /**
     * Refreshes the date on every call. Example: with end 1000 and now 1000, policy P returns
     * true, while policy O with an organiser returns false at any time.
     */
    public static boolean isPastRetention(String retentionPolicy, long retentionEndDate, boolean isOrganizer) {
        refreshCurrentDate();
        Date currentDate = RetentionPurger.getCurrentDate();

        if (RetentionMode.isPermanentlyDelete(retentionPolicy)
                || RetentionMode.isOwnerAccessRetain(retentionPolicy) && !isOrganizer) {
            return currentDate.getTime() >= retentionEndDate;
        }

        return false;
    }

    // Retention Policy is PERMANENTLY_DELETE (P), or OWNER ACCESS RETAINED BUT NOT Organizer, and retention is ended.
    public static boolean isPastRetention(String retentionPolicy, String retentionEndDate, boolean isOrganizer) {
        // A null or empty end date is never past retention. A non-numeric one is logged and
        // treated the same way.
        if (StringUtils.isEmpty(retentionEndDate))
            return false;
        try {
            return isPastRetention(retentionPolicy, Long.parseLong(retentionEndDate), isOrganizer);
        } catch (NumberFormatException ex) {
            LOG.error("Unable to parse retention end date [" + retentionEndDate + "]", ex);
        }
        return false;
    }

    public static boolean isRetentionEnded(RetentionRecord record) {
        if (record == null)
            return false;

        return isRetentionEnded(record.getRetentionPolicy(), record.getRetentionEndDate());
    }

    // Retention Policy is DELETE_ALL_ANNOTS (A) and retention is ended
    public static boolean isRetentionEnded(String retentionPolicy, String retentionEndDate) {
        // A null or empty end date returns false. The date is read as epoch milliseconds and
        // counts as ended from that exact millisecond on.
        if (StringUtils.isEmpty(retentionEndDate))
            return false;
        refreshCurrentDate();
        Date currentDate = RetentionPurger.getCurrentDate();

        return RetentionMode.isDeleteAllAnnots(retentionPolicy) && currentDate.getTime() >= Long.parseLong(retentionEndDate);
    }

    /**
     * Sets LAST_REFRESH_DATE to the epoch (time 0) on every document of the record, with one
     * update per document on the given connection.
     */
    public static void markRefreshed(Connection conn, RetentionRecord record) {
        for (String docId : record.getDocumentIds()) {
            Document2 doc = new Document2(docId);
            doc.setUpdateFields("LAST_REFRESH_DATE");
            doc.setValue("LAST_REFRESH_DATE", EPOCH);
            doc.update(conn);
        }
    }

    /**
     * Reuses one lookup object and only swaps DOCUMENT_ID between checks. It returns true at the
     * first document that has an uploaded annotation for this user and server. A null meeting id
     * leaves the meeting out of the filter, and a null or empty documentIds returns false.
     */
    public boolean hasAnnotations(Connection conn, String serverId, String userId, String hMeetingId,
                                  List<String> documentIds) {
        //Short-circuit method once we know we have uploaded annotations
        UploadedAnnotation anno = new UploadedAnnotation();
        anno.clearPKFields();
        anno.setPKValue("SERVER_ID", serverId);
        anno.setPKValue("CREATE_BY", userId);

        if (hMeetingId != null)
            anno.setPKValue("MEETING_ID", hMeetingId);

        if (documentIds != null) {
            for (String documentId : documentIds) {
                anno.setPKValue("DOCUMENT_ID", documentId);
                if (anno.exists(conn))
                    return true;
            }
        }

        return false;
    }

    /**
     * Only records under policy O are checked. Every other policy returns false without a query.
     */
    public boolean hasAnnotations(Connection conn, RetentionRecord record, String serverId, String userId) {
        if (RetentionMode.isOwnerAccessRetain(record.getRetentionPolicy()))
            return hasAnnotations(conn, serverId, userId, record.getMeetingId(), record.getDocumentIds());

        return false;
    }
}
