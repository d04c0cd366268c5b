package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.sharing.Annotation;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.config.AppConstants;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.MeetingAgendaItem;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFilePerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaPerm;
import com.tortaro.anywherepad.dao.tables.MeetingSchedAttendeeTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedOrganiserTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.dao.tables.RankInfo;
import com.tortaro.anywherepad.dao.tables.ServerUserAccntTable;
import com.tortaro.anywherepad.dao.tables.UploadMeetingMinutes;
import com.tortaro.anywherepad.dao.tables.UserAppSetting;
import com.tortaro.anywherepad.logging.LogMasker;
import com.tortaro.anywherepad.meeting.MeetingFile;
import com.tortaro.anywherepad.session.SessionInfo;
import com.tortaro.anywherepad.version.Version;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lombok.SneakyThrows;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static helpers over the local meeting tables. Most lookups scope rows by CREATE_BY = current
 * user ID and SERVER_ID = login user's server, so AppContext must hold a login user.
 */
public class ServerDataUtils {
    private static final Logger log = LoggerFactory.getLogger(ServerDataUtils.class);
    private static final String agendaIdQuery = "select AGENDA_ID from UPLOAD_MEETING_MINUTES where MEETING_ID = '%s' and CREATE_BY = '%s' and SERVER_ID = '%s'";
    public static final String ACTION_INSERT= "I";
    private final ServerDataHelper helper;

    /**
     * Finds the {@link com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile} of the given parameters
     *
     * @param userId    - the user id
     * @param serverId  - the server id
     * @param meetingId - the meeting id
     * @param docId     - the doc id
     * @return {@link com.tortaro.anywherepad.dao.tables.MeetingSchedAgendaFile} object
     */
    private static MeetingSchedAgendaFile newMeetingDoc(Connection dbCon, String userId, String serverId, String meetingId, String docId) {
        MeetingSchedAgendaFile meetingDoc = new MeetingSchedAgendaFile();
        meetingDoc.setValue("MEETING_ID", meetingId);
        meetingDoc.setValue("DOC_ID", docId);
        meetingDoc.setValue("CREATE_BY", userId);
        meetingDoc.setValue("SERVER_ID", serverId);
        meetingDoc.retrieveByFields(dbCon,
                "MEETING_ID",
                "DOC_ID",
                "CREATE_BY",
                "SERVER_ID");

        return meetingDoc;
    }

    /**
     * Gets the sync dates of the given documents
     *
     * @param docs - the documents to be searched for in the DB
     * @return the documents sync dates, 0 for documents whose sync date could not be read
     */
    public static Map<String, Long> getDocSyncDates(List<MeetingFile> docs) {
        Map<String, Long> syncDates = new HashMap<>();

        for (MeetingFile doc : docs) {
            // Documents with an empty ID get no entry at all, not 0. Callers must expect missing
            // keys.
            if (StringUtils.isEmpty(doc.getDocId())) {
                log.warn("A document ID on the meeting has no value.");
                continue;
            }

            // Each document gets its own connection, so a failure on one document only zeroes that
            // entry and the loop continues.
            try (Connection dbCon = Database.getConnection(true)) {
                Date syncDate = Document2.loadSequence(dbCon, doc.getDocId());
                // A missing sync date and a read failure both give 0. The two cases cannot be told
                // apart in the result.
                Long epochDate = syncDate == null? 0 : syncDate.getTime();
                syncDates.put(doc.getDocId(), epochDate);
            } catch (SQLException e) {
                // The document name is masked before logging. The ID is logged as is.
                log.error("Failed to get sync date for doc " + LogMasker.maskString(doc.getName()) + " (" + doc.getDocId() + "). Assuming syncdate is 0.", e);
                syncDates.put(doc.getDocId(), 0L);
            }
        }

        return syncDates;
    }

    /**
     * Gets the {@link com.tortaro.anywherepad.dao.tables.UserAppSetting} of the given parameters
     *
     * @param userId    - the user id
     * @param serverId  - the server id
     * @return {@link com.tortaro.anywherepad.dao.tables.UserAppSetting} object, or null if it does not exist or retrieval failed
     */
    public static UserAppSetting findAgendaMinutes(String userId, String serverId) {
        try (Connection connection = Database.getConnection(true)) {
            UserAppSetting uploadMtgMnt = new UserAppSetting();
            uploadMtgMnt.isBooleanField(userId);
            uploadMtgMnt.buildMaxSql(serverId);
            // Returns null both when no row exists and when an exception was logged. Callers
            // cannot tell these apart.
            if(uploadMtgMnt.exists(connection)){
                uploadMtgMnt.retrieveByPk(connection);
                return uploadMtgMnt;
            }
        } catch (Exception e) {
            log.error(e.getMessage(),e);
        }

        return null;
    }

    /**
     * Gets the meeting minutes modification date of the selected meeting
     *
     * @param meetingId the meeting id
     * @param createBy the id of the user that owns the record
     * @param serverId the server id
     * @return The modification date of the meeting minutes, or an empty string if the meeting is not found
     * @throws SQLException if an error occurred during DB access
     */
    public static String getMinutesModDate(String meetingId, String createBy, String serverId) throws SQLException {
        // Unlike the other readers here, SQL errors are not caught and reach the caller.
        try (Connection connection = Database.getConnection(true)) {
            MeetingSchedTable meetingSchedTable = new MeetingSchedTable();
            meetingSchedTable.setValue("MEETING_ID", meetingId);
            meetingSchedTable.setValue("CREATE_BY", createBy);
            meetingSchedTable.setValue("SERVER_ID", serverId);
            if(meetingSchedTable.exists(connection)){
                meetingSchedTable.retrieveByPk(connection);
                return meetingSchedTable.getStringValue("MNTS_MOD_DT");
            }

            // An empty string, not null, signals that the meeting is not found.
            return "";
        }
    }

    public static void saveMinutesModDate(String meetingId, String modDate) {
        try (Connection connection = Database.getConnection(false)) {
            try {
                MeetingSchedTable meetingSchedTable = new MeetingSchedTable();
                meetingSchedTable.setValue("MEETING_ID", meetingId);
                meetingSchedTable.setValue("CREATE_BY", AppContext.getUserIdValue());
                meetingSchedTable.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
                // If the meeting row does not exist, nothing is written but the commit still runs.
                if(meetingSchedTable.exists(connection)){
                    log.info("Minutes timestamp updated to " + modDate);
                    meetingSchedTable.setValue("MNTS_MOD_DT", modDate);
                    // Only MNTS_MOD_DT is written. Other columns of the row are left untouched.
                    meetingSchedTable.setUpdateFields("MNTS_MOD_DT");
                    meetingSchedTable.update(connection);
                }
                connection.commit();
            } catch (Exception e) {
                // The failure is rolled back and rethrown to the outer catch, which only logs. The
                // caller never sees the failure.
                connection.rollback();
                throw e;
            }
        } catch (Exception e) {
            log.error("Unable to save last meeting minutes mod date", e);
        }
    }

    @SneakyThrows
    public static boolean saveAgendaMinutes(String meetingId, String agendaId) {
        try (Connection connection = Database.getConnection(false)) {
            try {
                SessionInfo sessionInfo = SessionInfo.getCurrent();
                UploadMeetingMinutes uploadMtgMnt = new UploadMeetingMinutes();
                // SERVER_ID and CREATE_BY come from SessionInfo here, not from AppContext as in
                // the other writers.
                uploadMtgMnt.setValue("SERVER_ID", sessionInfo.getServerUrl());
                uploadMtgMnt.setValue("CREATE_BY", sessionInfo.getLastActive());
                uploadMtgMnt.isBooleanField(meetingId);
                uploadMtgMnt.buildMaxSql(agendaId);
                uploadMtgMnt.setUploading(false);
                uploadMtgMnt.save(connection);
                connection.commit();
                return true;
            } catch (Exception e) {
                connection.rollback();
                log.error(String.format("Error in updating agenda minutes, meetingId: '%s', agendaId: '%s'", meetingId, agendaId), e);
                return false;
            }
        }
    }

    @SneakyThrows
    public static void clearMeetingMinutes(String meetingId) {
        try (Connection connection = Database.getConnection(false)) {
            try {
                UploadMeetingMinutes uploadMtgMnt = new UploadMeetingMinutes();
                uploadMtgMnt.isBooleanField(meetingId);
                uploadMtgMnt.setValue("SERVER_ID", AppContext.getCurrentSessionName());
                uploadMtgMnt.setValue("CREATE_BY", AppContext.getUserIdValue());
                uploadMtgMnt.setUploading(true);
                // Deletion matches all four listed fields, so every value set above, the uploading
                // flag included, decides which rows are removed.
                uploadMtgMnt.deleteByFields(connection, "MEETING_ID", "SERVER_ID", "CREATE_BY", "IS_UPLOADING");
                connection.commit();
            } catch (Exception e) {
                connection.rollback();
                log.error(String.format("Error clearing meeting minutes of meetingId: '%s'", meetingId), e);
            }
        }
    }

    /**
     * Check if the provided document is restricted for the provided user to view.
     *
     * 1) Check with doc restriction.
     * 2) Check with agenda restriction.
     *
     * A user that is an organiser is not restricted. Unless organiser restricting
     * is enabled. In that case, he/she is still restricted by doc/agenda
     * restrictions.
     *
     * @param meetingId id of the meeting that contains the document
     * @param agendaId id of the agenda item that references the document
     * @param docId The ID of the document
     * @param userId The ID of the user to check
     * @return True if user is restricted by any restrictions, False otherwise
     */
    public static boolean isUserRestricted(String meetingId, String agendaId, String docId, String userId) {
        if (StringUtils.isEmpty(meetingId) || StringUtils.isEmpty(docId) || StringUtils.isEmpty(userId)) {
            // Empty IDs are a caller error and propagate as IllegalArgumentException, unlike in
            // the wrappers, which catch it and return false.
            throw new IllegalArgumentException("No parameter should be null or empty. MeetingId: " + meetingId
                    + " docId: " + docId + " userId: " + userId);
        }

        // If organisers are not restricted
        if (!isRestrictingOrganisers(meetingId) && isMeetingOrganiser(meetingId, userId)) {
            return false;
        }

        // The document check runs first and the agenda check only runs if it found no restriction.
        // agendaId is not validated here. When it is empty, the agenda check throws inside
        // isUserRestrictedOnAgenda, which logs the error and returns false.
        return isDocRestrictedForUser(meetingId, docId, userId) ||
                isUserRestrictedOnAgenda(meetingId, agendaId, userId);
    }

    /**
     * Checks if the provided user is restricted from viewing the provided document of the meeting
     *
     * @param meetingId The ID of the meeting
     * @param docId The ID of the document
     * @param userId The ID of the user to check
     * @return true if doc is restricted, otherwise false if not restricted or the check failed
     */
    public static boolean isDocRestrictedForUser(String meetingId, String docId, String userId) {
        try(Connection connection = Database.getConnection(true)) {
            return isDocRestrictedForUserDb(connection, meetingId, docId, userId);
        } catch (Exception e) {
            log.error(String.format("Failed to check if user %s is restricted on document %s of meeting %s", userId, docId, meetingId), e);
        }
        return false;
    }

    /**
     * Checks if the provided user is restricted from viewing the provided document of the meeting
     *
     * @param connection The existing database connection to a accessing database
     * @param meetingId The ID of the meeting
     * @param docId The ID of the document
     * @param userId The ID of the user to check
     * @return true if doc is restricted, otherwise false if not restricted
     */
    public static boolean isDocRestrictedForUserDb(Connection connection, String meetingId, String docId, String userId) {

        if (StringUtils.isEmpty(meetingId) || StringUtils.isEmpty(docId) || StringUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("No parameter should be null or empty. MeetingId: " + meetingId
                    + " docId: " + docId + " userId: " + userId);
        }

        // If organisers are not restricted
        if (!checkRestrictingOrganisers(connection, meetingId) && checkOrganiser(connection, meetingId, userId)) {
            return false;
        }

        MeetingSchedAgendaFile msaf = MeetingSchedAgendaFile.findFile(connection, meetingId, docId);
        // Only a file whose defineCreateDate() value YesNoUtils reads as yes goes on to the
        // permission check. Any other value means the document is open to every attendee.
        if (!YesNoUtils.isYes(msaf.defineCreateDate())) {
            return false;
        }

        // The permission row is keyed by the file's object ID and the checked user, owned by the
        // current login user on its server.
        MeetingSchedAgendaFilePerm permAuth = new MeetingSchedAgendaFilePerm(msaf.getObjId(), userId, AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
        permAuth.addPKField("MEETING_ID");
        permAuth.setValue("MEETING_ID", meetingId);
        // Permission rows grant access, so the user is restricted exactly when no row exists for
        // this file object, user and meeting. MEETING_ID is added to the key so a grant from
        // another meeting does not count.
        return !permAuth.exists(connection);
    }

    /**
     * Determines if agenda item is restricted or not.
     *
     * @param meetingId The ID of the meeting
     * @param agendaId The ID of the agenda item
     * @return An indicator to show if the agenda item is restricted or not
     */
    public static boolean isAgendaRestricted(String meetingId, String agendaId) {
        try (Connection connection = Database.getConnection(true)) {
            return hasAgendaRestriction(connection, meetingId, agendaId);
        } catch (Exception e) {
            // Any failure is logged and reported as not restricted, including the
            // IllegalArgumentException for empty IDs.
            log.error(String.format("Failed to check if agenda %s of meeting %s has restriction.", agendaId, meetingId), e);
        }
        return false;
    }

    /**
     * Determines if agenda item is restricted or not.
     *
     * @param connection The existing database connection to a accessing database
     * @param meetingId The ID of the meeting
     * @param agendaId The ID of the agenda item
     * @return An indicator to show if the agenda item is restricted or not
     */
    public static boolean hasAgendaRestriction(Connection connection, String meetingId, String agendaId) {
        if (StringUtils.isEmpty(meetingId) || StringUtils.isEmpty(agendaId)) {
            throw new IllegalArgumentException("No parameter should be null or empty. MeetingId: " + meetingId
                    + " agendaId: " + agendaId);
        }

        MeetingAgendaItem agendaItem = new MeetingAgendaItem();
        agendaItem.clearPKFields();
        agendaItem.addPKField("MEETING_ID");
        agendaItem.addPKField("MTG_AGENDA_ID");
        agendaItem.addPKField("CREATE_BY");
        agendaItem.addPKField("SERVER_ID");
        // RESTRICTED_IND is part of the lookup key, so exists() is true only for an item flagged
        // "Y". An unflagged item looks the same as a missing one.
        agendaItem.addPKField("RESTRICTED_IND");
        agendaItem.setValue("MEETING_ID", meetingId);
        agendaItem.setValue("MTG_AGENDA_ID", agendaId);
        agendaItem.setValue("CREATE_BY", AppContext.getUserIdValue());
        agendaItem.setValue("SERVER_ID", AppContext.getLoginUser().getServerId());
        agendaItem.setValue("RESTRICTED_IND", "Y");

        return agendaItem.exists(connection);
    }

    /**
     * Determines if a user is restricted from an agenda item or not.
     *
     * @param meetingId The ID of the meeting
     * @param agendaId The ID of the agenda item to check
     * @param userId The ID of the user to check
     * @return An indicator to show if the user is restricted from the agenda item or not
     */
    public static boolean isUserRestrictedOnAgenda(String meetingId, String agendaId, String userId) {
        try (Connection connection = Database.getConnection(true)) {
            return isUserRestrictedOnAgendaDb(connection, meetingId, agendaId, userId);
        } catch (Exception e) {
            log.error(String.format("Failed to check if user %s is restricted on agenda item id %s of meeting %s", userId, agendaId, meetingId), e);
        }
        return false;
    }

    /**
     * Determines if a user is restricted from an agenda item or not.
     *
     * @param connection The existing database connection to a accessing database
     * @param meetingId The ID of the meeting
     * @param agendaId The ID of the agenda item to check
     * @param userId The ID of the user to check
     * @return An indicator to show if the user is restricted from the agenda item or not
     */
    public static boolean isUserRestrictedOnAgendaDb(Connection connection, String meetingId, String agendaId, String userId) {

        if (StringUtils.isEmpty(meetingId) || StringUtils.isEmpty(userId) || StringUtils.isEmpty(agendaId)) {
            throw new IllegalArgumentException("No parameter should be null or empty. MeetingId: " + meetingId
                    + " userId: " + userId + "agendaId: " + agendaId);
        }

        // If organisers are not restricted
        if (!checkRestrictingOrganisers(connection, meetingId) && checkOrganiser(connection, meetingId, userId)) {
            return false;
        }

        // An agenda item without the restriction flag is open to all, so no permission lookup is
        // made.
        if (!hasAgendaRestriction(connection, meetingId, agendaId)) {
            return false;
        }

        MeetingAgendaItem agendaItem = MeetingAgendaItem.findAgendaItem(connection, meetingId, agendaId);
        // An agenda item that cannot be found counts as unrestricted.
        if (agendaItem == null) {
            return false;
        }

        MeetingSchedAgendaPerm permAuth = new MeetingSchedAgendaPerm(agendaItem.getItemNo(), userId, AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
        permAuth.addPKField("MEETING_ID");
        permAuth.setValue("MEETING_ID", meetingId);

        permAuth.setLogSQL(true);
        // As with documents, a missing permission row for this agenda item number, user and
        // meeting means restricted.
        return !permAuth.exists(connection);
    }

    /**
     * Checks if the provided user is an organiser of the provided meeting
     *
     * @param meetingId The ID of the meeting
     * @param userId The ID of the user to check
     * @return TRUE if the user is an organiser of the meeting, FALSE otherwise or if the check failed
     */
    public static boolean isMeetingOrganiser(String meetingId, String userId) {
        try (Connection connection = Database.getConnection(true)) {
            return checkOrganiser(connection, meetingId, userId);
        } catch (Exception e) {
            log.error(String.format("Failed to check if user %s is an organiser of meeting %s", userId, meetingId), e);
        }
        return false;
    }

    /**
     * Checks if the provided user is an organiser of the provided meeting
     *
     * @param connection The existing database connection to a accessing database
     * @param meetingId The ID of the meeting
     * @param userId The ID of the user to check
     * @return TRUE if the user is an organiser of the meeting
     */
    public static boolean checkOrganiser(Connection connection, String meetingId, String userId) {
        // The wrapper isMeetingOrganiser turns this exception into a logged false.
        if(StringUtils.isEmpty(meetingId) || StringUtils.isEmpty(userId)) {
            throw new IllegalArgumentException("No parameter should be null or empty. MeetingId: " + meetingId + " userId: " + userId);
        }
        final MeetingSchedOrganiserTable meetingOrganiser = new MeetingSchedOrganiserTable(meetingId, userId, AppContext.getUserIdValue(), AppContext.getLoginUser().getServerId());
        return meetingOrganiser.exists(connection);
    }

    /**
     * Checks if the provided meeting is restricting organisers.
     *
     * @param meetingId The ID of the meeting.
     * @return Returns true if provided meeting is restricting organisers, false otherwise.
     */
    public static boolean isRestrictingOrganisers(String meetingId) {
        try (Connection connection = Database.getConnection(true)) {
            return checkRestrictingOrganisers(connection, meetingId);
        } catch (Exception e) {
            log.error("Failed to check if meeting {} is restricting organisers", meetingId, e);
        }
        return false;
    }

    /**
     * Determines if a meeting restricts organisers or not.
     *
     * @param connection The existing database connection to a accessing database
     * @param meetingId The ID of the meeting to check
     * @return An indicator to show if the meeting restricts organisers or not
     */
    public static boolean checkRestrictingOrganisers(Connection connection, String meetingId) {
        MeetingSchedTable meeting = new MeetingSchedTable();
        // The key is reset to the meeting ID plus the current login user as owner and that user's
        // server. Rows from other owners are never matched.
        meeting.clearPKFields();
        meeting.setPKValue("MEETING_ID", meetingId);
        meeting.setPKValue("CREATE_BY", AppContext.getUserIdValue());
        meeting.setPKValue("SERVER_ID", AppContext.getLoginUser().getServerId());

        if (meeting.retrieveIfExists(connection)) {
            // The meeting's stored version string is read through defineCreateDate(). A missing
            // meeting, an empty value or an unparsable value all mean organisers are not
            // restricted.
            String version = meeting.defineCreateDate();

            if (StringUtils.isEmpty(version)) {
                return false;
            }

            try {
                // Meetings stamped with AppConstants.APP_VERSION_INFO or any later version
                // restrict organisers. Older ones do not.
                return Version.parse(version).isAtLeast(AppConstants.APP_VERSION_INFO);
            } catch (IllegalArgumentException e) {
                log.warn("Unable to determine if meeting version requires organisers to be restricted.", e);
            }
        }

        return false;
    }

    /**
     * Loads a user record owned by the current login user from the database
     * @return the database record object
     */
    public static ServerUserAccntTable loadCurrentUserRecord(String userId, String serverId) {
        // The record's owner is the login user. userId names the account being looked up.
        return loadUserRecord(userId, serverId, AppContext.getLoginUser().getUserId());
    }

    /**
     * Loads a user record from the database
     * @return the database record object, left unloaded if retrieval failed
     */
    public static ServerUserAccntTable loadUserRecord(String userId, String serverId, String user) {
        ServerUserAccntTable userAccntTbl = new ServerUserAccntTable(serverId, user, userId);

        try (Connection dbCon = Database.getConnection(true)) {
            userAccntTbl.clearPKFields();
            // The key is reset to exactly these three columns, so the lookup is by server, user
            // and owner.
            userAccntTbl.addPKFields("SERVER_ID", "USER_ID", "CREATE_BY");
            userAccntTbl.retrieveByPk(dbCon);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

        return userAccntTbl;
    }

    public static void saveReviewStatus(String meetingId, String reviewerId, String reviewStatus, String createBy, String serverId) {
        final MeetingSchedAttendeeTable attendeeTable = new MeetingSchedAttendeeTable();
        attendeeTable.clearPKFields();
        attendeeTable.addPKFields("MEETING_ID", "CREATE_BY", "USER_ID", "SERVER_ID");
        // Only REVIEW_STATUS is updated. The four key columns select the attendee row.
        attendeeTable.setUpdateFields("REVIEW_STATUS");
        attendeeTable.setValue("MEETING_ID", meetingId);
        attendeeTable.setValue("USER_ID", reviewerId);
        attendeeTable.setValue("CREATE_BY", createBy);
        attendeeTable.setValue("SERVER_ID", serverId);
        attendeeTable.setValue("REVIEW_STATUS", reviewStatus);
        // Failures go to the handler and are only logged. The caller is not told whether the
        // update happened.
        Database.executeWithErrorHandler(attendeeTable::update,
                e -> log.error(String.format("An error occurred while saving the review status of reviewer with userId = %s.", reviewerId), e));
    }

    /**
     * Evaluates if the given user is a guest
     * @return TRUE if the user is a guest, FALSE otherwise
     */
    public static boolean isGuestUser(String userId){
        try (java.sql.Connection dbCon = com.tortaro.anywherepad.database.Database.getConnection(true)) {
            return checkGuestUser(dbCon, userId);
        } catch (SQLException e) {
            log.error(String.format("Failed to determine if user %s is guest or not.", userId), e);
        }

        return false;
    }

    /**
     * Evaluates if the given user is a guest
     * @return TRUE if the user is a guest, FALSE otherwise
     */
    public static boolean checkGuestUser(java.sql.Connection dbCon, String userId){
        User user = AppContext.getLoginUser();
        // The record is looked up as owned by the login user on its server, with userId as the
        // account checked.
        ServerUserAccntTable serverUserAccntTable = new ServerUserAccntTable(user.getServerId(), user.getUserId(), userId);
        serverUserAccntTable.setRetrieveFields("GUEST_MEETING_ID");

        if (serverUserAccntTable.exists(dbCon)) {
            serverUserAccntTable.retrieveByPk(dbCon);
            // A user is a guest exactly when GUEST_MEETING_ID holds non-blank text. A
            // whitespace-only value counts as not a guest.
            return StringUtils.isNotBlank(serverUserAccntTable.getStringValue("GUEST_MEETING_ID"));
        }
        log.warn(String.format("User %s does not exist.", userId));
        return false;
    }

    /**
     * Gets an organisation that demands single org only.
     *
     * @return - the {@link com.tortaro.anywherepad.dao.tables.OrgProfile} object, or null if there is none or retrieval failed.
     */
    public static OrgProfile getSingleOrgOnlySetting() {
        OrgProfile org = new OrgProfile();
        org.clearPKFields();
        // The primary key is replaced by the SINGLE_ORG_ONLY flag, so any organisation flagged "Y"
        // matches.
        org.setPKValue("SINGLE_ORG_ONLY", "Y");

        try {
            if (Database.executeFunction(org::retrieveIfExists)) {
                return org;
            }

            return null;
        } catch (Exception e) {
            log.error("Failed to retrieve orgs from db. Unable to determine if there are orgs demanding single org only.", e);
            return null;
        }
    }

    /**
     * Gets the password key of the specified user account.
     *
     * @param serverId the server ID
     * @param userId the specified user account ID
     * @return null if there is an error, else the password key
     */
    public static String getPasswordKey(final String serverId, final String userId) {
        try {
            final DmsUserTable user = new DmsUserTable();
            user.clearPKFields();
            user.setPKValue("SERVER_ID", serverId);
            user.setPKValue("USER_ID", userId);
            user.setRetrieveFields("PASSWORD_KEY");
            // The existence result is not used. For a missing user the value returned is whatever
            // the unloaded record holds, and null is only guaranteed on an exception.
            Database.executeFunction(user::retrieveIfExists);
            return user.getPasswordKey();
        } catch (final Exception e) {
            log.error("Failed to retrieve password key of user {}", userId, e);
            return null;
        }
    }

    @SneakyThrows
    public static void saveInfoClassList(final List<Annotation> infoClassList, final boolean setDefaultRank) {
        try {
        Database.execute(connection -> saveInfoClasses(connection, infoClassList, setDefaultRank));
        } catch (final SQLException e) {
            log.error("Error while saving {} info class list to DB", infoClassList.size(), e);
            throw e;
        }
    }

    public static void saveInfoClasses(final Connection connection, final List<Annotation> infoClassList, final boolean setDefaultRank) {
        final User user = AppContext.getLoginUser();

        // The rank record is saved before the info classes, on the same connection.
        if (setDefaultRank) {
            new RankInfo().saveWithUser(connection, user);
        }

        // Each annotation is converted for the login user and saved in list order. The first
        // failure stops the remaining saves.
        infoClassList.forEach(infoClass -> infoClass.toView(user).save(connection));
    }
}
