package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.dao.tables.ConveneBookmarkTable;
import com.tortaro.anywherepad.dao.tables.DocReadStatus;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.dao.tables.ResolutionFile;
import com.tortaro.anywherepad.link.LinkTarget;
import com.tortaro.anywherepad.readstatus.ReadStatus;
import com.tortaro.anywherepad.readstatus.ReadStatusHolder;
import com.tortaro.anywherepad.meeting.AgendaItem2;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting2.MeetingItem;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.watermark.EntityType;
import com.tortaro.anywherepad.watermark.SectionType;
import com.tortaro.query.LatestDocIdQuery;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides utility methods for reading and saving document read status of documents
 * in the convene tables.
 */
public class ReadStatusUtils {

    /** Logging. */
    private static final Logger LOGGER = LoggerFactory.getLogger(ReadStatusUtils.class);

    private ReadStatusUtils() {
        // Hidden constructor
    }

    /**
     * Retrieves last viewed page or bookmark of a document that matches the
     * given record id and record type.
     *
     * @param recordId record id of record
     * @param recordType record type of record
     * @return data value object of last viewed page or bookmark retrieved
     *         from the db or {@code null} if either recordId or recordType
     *         is null or empty.
     */
    public static ConveneBookmarkTable retrieveLastViewedPage(final String recordId, final String recordType) {

        // Returns before AppContext is touched, so empty ids need no logged-in user.
        if (StringUtils.isEmpty(recordId) || StringUtils.isEmpty(recordType)) {
            return null;
        }

        final ConveneBookmarkTable bookmark = new ConveneBookmarkTable();
        // A logged-in user must be present; getLoginUser() is dereferenced directly.
        bookmark.setValue("CREATE_BY", AppContext.getUserIdValue());
        bookmark.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
        bookmark.setValue("REC_ID", recordId);
        bookmark.setValue("REC_TYPE", recordType);
        // Only these three columns are loaded by retrieveByPk.
        bookmark.setRetrieveFields("BM_TYPE", "BM_ID", "BM_PAGE_NO");

        // Errors are logged and swallowed. The caller still gets the bookmark with only its key
        // values set, the same as when no row exists.
        Database.execute((SqlAction) connection -> {
            if (bookmark.exists(connection)) {
                bookmark.retrieveByPk(connection);
            }
        }, error -> LOGGER.error(String.format("An error occurred while retrieving last viewed page for record id %s of record type %s.", recordId, recordType), error));

        // Never null once both ids are non-empty.
        return bookmark;
    }

    /**
     * Checks if record has a last viewed page or bookmark that matches the
     * given record id and record type.
     *
     * @param recordId record id of record
     * @param recordType record type of record
     * @return {@code true} if record has a last viewed or bookmark retrieved
     *         from the db, {@code false} otherwise, or if either recordId or
     *         recordType is null or empty.
     */
    public static boolean hasLastViewedPage(final String recordId, final String recordType) {

        if (StringUtils.isEmpty(recordId) || StringUtils.isEmpty(recordType)) {

            return false;
        }

        final ConveneBookmarkTable bookmark = new ConveneBookmarkTable();
        bookmark.setValue("CREATE_BY", AppContext.getUserIdValue());
        bookmark.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
        bookmark.setValue("REC_ID", recordId);
        bookmark.setValue("REC_TYPE", recordType);
        bookmark.setRetrieveFields("BM_TYPE", "BM_ID", "BM_PAGE_NO");

        try {

            // Any SQLException is logged and reported as "no bookmark".
            return Database.query(bookmark::exists);
        } catch (final SQLException error) {

            LOGGER.error(String.format("An error occurred while checking if there is a last viewed page for record id %s of record type %s.", recordId, recordType), error);
            return false;
        }
    }

    /**
     * Gets the document id of the latest version of the given document.
     *
     * @param recordId record id of the record
     * @param docId provided document id
     * @param isAgendaFile denotes if document is an agenda file
     * @return the latest document id, or the provided id if none is found
     *         or an error occurs
     */
    public static String getLatestDocumentId(final String recordId, final String docId, final boolean isAgendaFile) {

        final LatestDocIdQuery query = new LatestDocIdQuery(recordId, docId, !isAgendaFile);

        try {

            final String latestDocId = query.execute();

            // A null or empty result falls back to the given id. For example, "" from the query
            // returns docId.
            return StringUtils.isEmpty(latestDocId) ? docId : latestDocId;
        } catch (final SQLException e) {

            LOGGER.error(String.format("An error occurred while retrieving the document id of the file's latest version %s of record %s. Returning passed document id instead.", docId, recordId), e);
            return docId;
        }
    }

    /**
     * Saves last viewed page or bookmark of a record. {@code recordId} and
     * {@code recordType} must never be {@code null}, otherwise this method
     * fails.
     *
     * @param recordId record id of record
     * @param recordType record type of record
     * @param resourceType resource type of the bookmark being saved
     * @param resourceId resource id of the bookmark being saved
     * @param pageNo last viewed page number of record
     */
    public static void saveLastViewedPage(final String recordId, final String recordType, final SectionType resourceType, final String resourceId, final Integer pageNo) {

        // Unlike the retrieve methods, a missing user is tolerated here; CREATE_BY and SERVER_ID
        // are then left unset.
        final ConveneBookmarkTable bookmark = new ConveneBookmarkTable();
        final User user = AppContext.getLoginUser();

        if (user != null) {

            bookmark.setValue("CREATE_BY", user.getUserId());
            bookmark.setValue("SERVER_ID", user.getServerId());
        }

        // Throws NullPointerException before any database work.
        bookmark.setValue("REC_ID", Objects.requireNonNull(recordId));
        bookmark.setValue("REC_TYPE", Objects.requireNonNull(recordType));

        // A null resourceType leaves BM_TYPE unset, while BM_ID and BM_PAGE_NO are set even when
        // they are null.
        if (resourceType != null) {

            bookmark.setValue("BM_TYPE", resourceType.getCode());
        }

        bookmark.setValue("BM_ID", resourceId);
        bookmark.setValue("BM_PAGE_NO", pageNo);

        // Failures are only logged; the caller gets no signal.
        Database.execute((SqlAction) bookmark::save, error -> LOGGER.error(String.format("An error occurred while saving the last viewed page for record id %s of record type %s.", recordId, recordType), error));
    }

    /**
     * Saves the read status of a given file (target) and updates the legacy
     * unread flag of the corresponding resolution or meeting agenda file.
     *
     * @param entityType type of the record holding the document
     * @param recordId record id of the record
     * @param target document to be updated
     * @return {@code true} if read status successfully persisted, {@code false}
     *         if any error occurs
     */
    public static boolean saveReadStatus(final EntityType entityType, final String recordId, final LinkTarget target) {

        try {

            // Read once before the database call, so the check and the persist step use the same
            // setting.
            final boolean saveReadStatus = AppContext.isSyncReadStatusEnabled();
            final User user = AppContext.getLoginUser();
            // A missing user throws here and ends in the catch below, returning false.
            final String serverId = user.getServerId();
            final String userId = user.getUserId();

            final DocReadStatus docReadStatus = new DocReadStatus();
            docReadStatus.setIdentity(serverId, userId, entityType.getCode(), recordId, target.getTarget());

            // The read-status write and the legacy flag update run in the same callback on one
            // connection.
            Database.execute((SqlAction) connection -> {

                // Always update read status if sync is enabled or if read status
                // record exists regardless of sync setting
                if (saveReadStatus || docReadStatus.exists(connection)) {

                    docReadStatus.setReadStatus(target.getSource().getCode());
                    docReadStatus.setReadTimestamp(target.getTimestampText());
                    docReadStatus.save(connection);

                    // save() runs whenever a record exists, but persist() runs only when sync is
                    // enabled.
                    if (saveReadStatus) {

                        docReadStatus.persist(connection);
                    }
                }

                // Update legacy read status
                if (entityType.isResolution()) {

                    final ResolutionFile resolutionFile = new ResolutionFile();
                    resolutionFile.updateUnread(connection, serverId, userId, recordId, target.getTarget(), target.isValid());
                } else {

                    final MeetingSchedAgendaFile meetingAgendaFile = new MeetingSchedAgendaFile();
                    meetingAgendaFile.updateUnread(connection, serverId, userId, recordId, target.getTarget(), target.isValid());
                }
            });
            // true only when the whole callback finished without throwing.
            return true;
        } catch (final Exception e) {

            // The exception comes after the three placeholders, so SLF4J logs it as the throwable
            // with its stack trace.
            LOGGER.error("An error occurred while saving the read status of document {} under entity type {} and id {}.", target.getTarget(), entityType.getCode(), recordId, e);
            return false;
        }
    }

    /**
     * Reads the read status of a given document or file. The read status record
     * is looked up first; if none exists, the legacy unread flag of the
     * corresponding meeting agenda file is used.
     *
     * @param entityType type of the record holding the given document
     * @param recordId record id of the record
     * @param docId document id of the document
     * @return read status of the provided file or {@code null} if no record is
     *         found or any error occurs
     */
    public static ReadStatus getReadStatus(final EntityType entityType, final String recordId, final String docId) {

        // These lookups run outside the try, so a missing user throws instead of returning null.
        final User user = AppContext.getLoginUser();
        final String userId = user.getUserId();
        final String serverId = user.getServerId();
        final String entityTypeCode = entityType.getCode();

        try {

            // Attempt to retrieve read status record corresponding to given parameters
            final DocReadStatus docReadStatus = new DocReadStatus();
            docReadStatus.setIdentity(serverId, userId, entityTypeCode, recordId, docId);

            // An existing read status record always wins over the legacy flag.
            if (Database.query(docReadStatus::retrieveIfExists)) {

                return docReadStatus.getReadStatusEnum();
            }

            // No read status record found, fall back to the legacy UNREAD flag of the agenda file
            final MeetingSchedAgendaFile agendaFile = new MeetingSchedAgendaFile();
            agendaFile.setRetrieveFields("UNREAD");
            // The lookup key becomes exactly these four columns, whatever the table's own key
            // fields are.
            agendaFile.clearPKFields();
            agendaFile.setPKValue("MEETING_ID", recordId);
            agendaFile.setPKValue("DOC_ID", docId);
            agendaFile.setPKValue("CREATE_BY", userId);
            agendaFile.setPKValue("SERVER_ID", serverId);

            // The fallback always reads the meeting agenda file table, even for resolution entity
            // types.
            if (Database.query(agendaFile::retrieveIfExists)) {

                // Only "Y" means unread; any other value, including null, is READ.
                return "Y".equals(agendaFile.getStringValue("UNREAD")) ? ReadStatus.UNREAD : ReadStatus.READ;
            }

            return null;
        } catch (final Exception e) {

            LOGGER.error("An error occurred while retrieving the read/unread status of document {} under entity type {} and id {}.", docId, entityType.getCode(), recordId, e);
            return null;
        }
    }

    /**
     * Creates read status records from the legacy unread flags of the files of
     * the given record if read status sync is enabled and no read status record
     * exists yet.
     *
     * @param entityType entity type of the record
     * @param recordId record id of the record
     */
    public static void ensureReadStatusRecords(final EntityType entityType, final String recordId) {

        // Skip if read status sync is disabled or if entity type is a document
        if (!AppContext.isSyncReadStatusEnabled() || entityType.isDocument()) {

            return;
        }

        try {

            final User user = AppContext.getLoginUser();
            final String serverId = user.getServerId();
            final String userId = user.getUserId();

            // Even one existing record skips the whole copy, so records are created only while
            // none exist for this entity and record.
            final boolean recordsExists = Database.query(connection -> DocReadStatus.existsReadStatus(connection, serverId, userId, entityType.getCode(), recordId));

            // Skip if there is at least one read status record of the given entity type and id
            if (recordsExists) {

                return;
            }

            // Copy over legacy UNREAD flags into read status records
            final List<? extends ReadStatusHolder> readStatusHolders;

            // The files are loaded before the write callback, using their own connection.
            if (entityType.isResolution()) {

                readStatusHolders = new ResolutionFile().findFilesByResolutionId(recordId);
            } else {

                readStatusHolders = MeetingSchedAgendaFile.findFilesByMeetingId(recordId);
            }

            // A failure on one file stops the loop; the remaining files are skipped and the error
            // is logged below.
            Database.execute((SqlAction) connection -> saveReadStatuses(connection, serverId, userId, entityType, recordId, readStatusHolders));
        } catch (final Exception e) {

            LOGGER.error("An error occurred while checking for document read status records of entity type {} and id {}.", entityType.getCode(), recordId, e);
        }
    }

    /**
     * Creates document read statuses of all agenda files of a record under process.
     *
     * @param connection connection instance
     * @param serverId server id of record
     * @param userId user id
     * @param entityType entity type of record
     * @param recordId record id of record
     * @param readStatusHolders all agenda files to be created with read status
     */
    private static void saveReadStatuses(final Connection connection, final String serverId, final String userId, final EntityType entityType, final String recordId, final List<? extends ReadStatusHolder> readStatusHolders) {

        for (final ReadStatusHolder readStatusHolder : readStatusHolders) {

            final String docId = readStatusHolder.getDocId();

            // The doc id is part of the record identity, so files without one are skipped.
            if (StringUtils.isEmpty(docId)) {

                continue;
            }

            final DocReadStatus docReadStatus = new DocReadStatus();
            docReadStatus.setIdentity(serverId, userId, entityType.getCode(), recordId, docId);
            docReadStatus.setReadStatus(readStatusHolder.isUnread() ? ReadStatus.UNREAD.getCode() : ReadStatus.READ.getCode());
            // The timestamp is the time of this copy, not when the file was read.
            docReadStatus.setReadTimestamp(DateTimeUtil.toTimestampString(DateTimeUtil.currentTimeMillis()));

            // save() followed by persist(), the same as saveReadStatus does with sync enabled.
            docReadStatus.save(connection);
            docReadStatus.persist(connection);
        }
    }

    /**
     * Saves the read/unread status of all agenda files under a given meeting.
     *
     * @param recordId record id of the meeting record, can be meeting or review room
     * @param meeting meeting data object
     */
    public static void saveAllReadStatuses(final String recordId, final RemoteMeetingDetails meeting) {

        final User user = AppContext.getLoginUser();

        // Without a logged-in user nothing is saved and nothing is logged.
        if (user == null) {

            return;
        }

        Database.execute((SqlAction) connection -> ReadStatusUtils.saveReadStatusesForAgendas(connection, recordId, user.getServerId(), user.getUserId(), meeting),
                error -> LOGGER.error("An error occurred while saving the read/unread status of all documents under id {}.", recordId, error));
    }

    /**
     * Runs on the caller's connection. A null agenda list, or an agenda with null files, is
     * skipped.
     */
    public static void saveReadStatusesForAgendas(final Connection connection, final String recordId, final String serverId, final String userId, final RemoteMeetingDetails meeting) {

        final List<AgendaItem2> agendas = meeting.getAgendas();
        if (agendas == null) {

            return;
        }

        // Review rooms are stored under REVIEW_ROOM and all other meetings under MEETING.
        final String entityTypeCode = meeting.isReviewRoom() ? EntityType.REVIEW_ROOM.getCode() : EntityType.MEETING.getCode();

        agendas.stream().filter(agenda -> agenda.getFiles() != null).forEach(agenda -> agenda.getFiles().forEach(meetingFile -> saveReadStatusForFile(connection, recordId, serverId, userId, entityTypeCode, meetingFile)));
    }

    private static void saveReadStatusForFile(final Connection connection, final String recordId, final String serverId, final String userId, final String entityTypeCode, final MeetingFile meetingFile) {

        final MeetingSchedAgendaFile agendaFile = new MeetingSchedAgendaFile();
        // The key fields are copied into a new set so they survive clearPKFields() and can be
        // restored for the save.
        final Set<String> pkFields = new HashSet<>(agendaFile.getPKFields());
        agendaFile.clearPKFields();
        agendaFile.setPKValue("MEETING_ID", recordId);
        agendaFile.setPKValue("SERVER_ID", serverId);
        agendaFile.setPKValue("CREATE_BY", userId);
        agendaFile.setPKValue("DOC_ID", meetingFile.getDocId());

        // Files without an existing agenda file row are skipped; nothing is inserted.
        if (agendaFile.retrieveIfExists(connection)) {

            // Attempt to update corresponding DOC_READ_STATUS table
            ServerDataUtils.updateReadStatus(connection, recordId, userId, serverId, entityTypeCode, agendaFile, meetingFile);

            // Restore the original primary key fields before saving
            agendaFile.clearPKFields();
            // The row is saved with the table's original key fields, not the temporary lookup key.
            pkFields.forEach(agendaFile::addPKField);
            agendaFile.save(connection);
        }
    }

    /**
     * Saves the read/unread status of all agenda files under a given resolution.
     *
     * @param connection connection instance
     * @param recordId record id of the resolution
     * @param meeting resolution data object
     */
    public static void saveResolutionReadStatuses(final Connection connection, final String recordId, final Meeting meeting) {

        final List<MeetingItem> agendas = meeting.getAgendas();
        if (agendas == null) {

            return;
        }

        // Checked after the agendas, so either a null agenda list or a missing user returns
        // without saving.
        final User user = AppContext.getLoginUser();

        if (user == null) {

            return;
        }

        agendas.stream().filter(agenda -> agenda.getFiles() != null).forEach(agenda -> agenda.getFiles().forEach(meetingFile -> saveResolutionFileReadStatus(connection, recordId, user.getServerId(), user.getUserId(), meetingFile)));
    }

    /**
     * Same steps as saveReadStatusForFile, but against the resolution file table, keyed by
     * RESOLN_ID.
     */
    private static void saveResolutionFileReadStatus(final Connection connection, final String recordId, final String serverId, final String userId, final com.tortaro.anywherepad.meeting2.MeetingFile meetingFile) {

        final ResolutionFile resolutionFile = new ResolutionFile();
        final Set<String> pkFields = new HashSet<>(resolutionFile.getPKFields());
        resolutionFile.clearPKFields();
        resolutionFile.setPKValue("RESOLN_ID", recordId);
        resolutionFile.setPKValue("SERVER_ID", serverId);
        resolutionFile.setPKValue("CREATE_BY", userId);
        resolutionFile.setPKValue("DOC_ID", meetingFile.getDocId());

        if (resolutionFile.retrieveIfExists(connection)) {

            // Attempt to update corresponding DOC_READ_STATUS table
            resolutionFile.saveReadStatus(connection, recordId, meetingFile, userId, serverId);

            // Restore the original primary key fields before saving
            resolutionFile.clearPKFields();
            pkFields.forEach(resolutionFile::addPKField);
            resolutionFile.save(connection);
        }
    }
}
