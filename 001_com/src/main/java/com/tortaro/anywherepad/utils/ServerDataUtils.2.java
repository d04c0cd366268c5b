package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.Company;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.beans.Permission;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.RoleGroup;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.database.SqlAction;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;
import com.tortaro.anywherepad.dao.tables.AnywherepadState;
import com.tortaro.anywherepad.dao.tables.ApplicationConstant;
import com.tortaro.anywherepad.dao.tables.CompanyTable;
import com.tortaro.anywherepad.dao.tables.DmsUserTable;
import com.tortaro.anywherepad.dao.tables.Document2;
import com.tortaro.anywherepad.dao.tables.License;
import com.tortaro.anywherepad.db.table.LocalizedMeetingSchedTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedScheduleTable;
import com.tortaro.anywherepad.dao.tables.MeetingSchedTable;
import com.tortaro.anywherepad.dao.tables.RolePermission;
import com.tortaro.anywherepad.dao.tables.SystemParameter;
import com.tortaro.anywherepad.help.HelpManager;
import com.tortaro.anywherepad.schedule.TimeInterval;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.watermark.ScopeType;
import com.tortaro.anywherepad.watermark.WatermarkSettingRecord;
import com.tortaro.anywherepad.watermark.WatermarkSettings;
import com.tortaro.app.AppRuntimeException;
import com.tortaro.app.IdentifierType;
import com.tortaro.query.document.RetrieveDocumentIdsQuery;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ServerDataUtils {
    private static final String agendaIdQuery = "select AGENDA_ID from UPLOAD_MEETING_MINUTES"
            + " where MEETING_ID = '%s' and CREATE_BY = '%s' and SERVER_ID = '%s'";

    private static final Logger log = LoggerFactory.getLogger(ServerDataUtils.class);

    public static final String ACTION_INSERT = "I";
    private final CryptoProvider connectionHolder;

    public static List<DmsUserTable> findUniqueUsers() {
        try (Connection connection = Database.getConnection(true)) {
            return AutoFieldEntity.findAllWhere(connection, new DmsUserTable(),
                    "USER_ID like '%%' group by USER_ID having count(USER_ID)==1",
                    Arrays.asList(new String[] { "USER_ID", "SERVER_ID" }));
        } catch (Exception ex) {
            log.error("Unable to retrieve unique users in DMSUserRecord", ex);

            // On any failure this returns an empty, mutable list.
            return new ArrayList<>();
        }
    }

    public static List<DmsUserTable> findDuplicateUsers() {
        try (Connection connection = Database.getConnection(true)) {
            return AutoFieldEntity.findAllWhere(connection, new DmsUserTable(),
                    "USER_ID like '%%' group by USER_ID having count(USER_ID)>1",
                    Arrays.asList("USER_ID", "SERVER_ID"));
        } catch (Exception ex) {
            log.error("Unable to retrieve unique users in DMSUserRecord", ex);

            return new ArrayList<>();
        }
    }

    public static License getLicense() {
        License license = new License();
        license.setValue("SERVER_ID",
                AppContext.getCurrentSessionName());
        try (Connection connection = Database.getConnection(true)) {
            // If no license row exists, get(0) throws. That is caught, and null is returned just
            // as on a database error.
            return (License) (Object) License.findAllByPk(connection,
                    license).get(0);
        } catch (Exception ex) {
            log.error("Failed to retrieve license", ex);
            return null;
        }
    }

    public static Map<String, String> getCurrentServerProperties() {
        return getServerProperties(AppContext.getCurrentSessionName());
    }

    public static Map<String, String> getServerProperties(String serverId) {
        Map<String, String> props = new HashMap<>();
        SystemParameter param = new SystemParameter();
        try (Connection connection = Database.getConnection(true)) {
            param.clearPKFields();
            param.addPKField("SERVER_ID");
            param.setValue("SERVER_ID", serverId);
            LinkedList<SystemParameter> paramList = SystemParameter
                    .findAllByPk(connection, param);
            // If rows repeat a key, the last row read wins. On failure the map holds whatever was
            // read before the error.
            for (SystemParameter sysParam : paramList) {
                props.put(sysParam.defineCreateDate(), sysParam.getValue());
            }
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return props;
    }

    public static String getCompanyName(String companyId) {
        // Only SQLException is caught. With no login user, the NullPointerException propagates. A
        // missing company returns "".
        try {
            User user = AppContext.getLoginUser();
            try (Connection connection = Database.getConnection(true)) {
                CompanyTable c = findCompany(connection, companyId,
                        user.getUserId(), user.getServerId());
                if (c != null) {
                    return c.getStringValue("COMPANY_NAME");
                }
            }
        } catch (SQLException ex) {
            log.error(ex.getMessage(), ex);
        }
        return "";
    }

    public static List<Company> getUserEntries() {
        User user = AppContext.getLoginUser();
        List<Company> users = new ArrayList<>();
        try (Connection connection = Database.getConnection(true)) {
            CompanyTable c = new CompanyTable();
            c.clearPKFields();
            c.addPKFields("CREATE_BY", "SERVER_ID");
            c.setValue("CREATE_BY", user.getUserId());
            c.setValue("SERVER_ID", user.getServerId());
            List<CompanyTable> cList = CompanyTable.findAllByPk(connection, c);
            cList.forEach(compTbl -> users.add(compTbl.toCompany()));
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return users;
    }

    public static List<RoleGroup> getRolePermissions() {
        List<RoleGroup> groupList = new ArrayList<>();
        try (Connection connection = Database.getConnection(true)) {
            RolePermission rp = new RolePermission();
            rp.setValue("SERVER_ID",
                    AppContext.getCurrentSessionName());
            rp.clearPKFields();
            rp.addPKField("SERVER_ID");
            List<RolePermission> rpList = RolePermission.findAllByFields(
                    connection, rp, "SERVER_ID");

            Map<String, RoleGroup> groupMap = new HashMap<>();
            for (RolePermission role : rpList) {
                String roleId = role
                        .getStringValue("ROLE_ID");
                String permissionId = role
                        .getStringValue("PERMISSION_ID");
                String allowed = role
                        .getStringValue("ALLOWED");
                String hide = role.getStringValue("HIDE");

                RoleGroup roleGroup = groupMap.get(roleId);
                if (roleGroup == null) {
                    roleGroup = new RoleGroup();
                    roleGroup.setRoleId(roleId);
                    // HIDE is taken from the first row seen for each role, and later rows of that
                    // role do not change it.
                    roleGroup.setHide(hide);
                    groupMap.put(roleId, roleGroup);
                }

                Permission rights = new Permission();
                rights.setAllowed(allowed);
                rights.setPermissionId(permissionId);

                roleGroup.add(rights);
            }

            // The roles come from a HashMap, so their order in the list is not fixed.
            groupList.addAll(groupMap.values());

        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return groupList;
    }

    public static List<String> getAccessibleDocumentNames() {
        List<String> nameList = new ArrayList<>();
        String serverId = AppContext.getCurrentSessionName();
        String createBy = "";

        // With no login user, the result is an empty list.
        User user = AppContext.getLoginUser();
        if (user != null) {
            createBy = user.getUserId();
            int userId = -1;
            try {
                // Document2.isRefreshed needs the user id as an int, so a non-numeric id returns
                // an empty list instead of a partial one.
                userId = Integer.parseInt(createBy);
            } catch (NumberFormatException ex) {
                log.error(
                        "retrieveDocumentList(): Unable to parse createBy "
                                + createBy,
                        ex);
                return Collections.emptyList();
            }

            try (Connection connection = Database.getConnection(true)) {

                RetrieveDocumentIdsQuery q = new RetrieveDocumentIdsQuery(
                        serverId, createBy);
                List<String> idList = q.executeOn(connection);

                // Only documents that Document2.isRefreshed accepts are returned. If the query
                // fails partway, the names collected so far are still returned.
                for (String documentId : idList) {
                    if (Document2.isRefreshed(connection, documentId, serverId,
                            userId)) {
                        nameList.add(documentId);
                    }
                }
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }
        } else {
            return Collections.emptyList();
        }

        return nameList;
    }

    public static void ensureAppStateExists() {
        try (Connection connection = Database.getConnection(false)) {
            try {
                if (!appStateExists(connection)) {
                    AnywherepadState appState = new AnywherepadState();
                    appState.setValue("SEQ_NO", "1");
                    appState.setValue("IS_HOSTING", "N");
                    appState.setValue("HOSTING_MID", "");
                    appState.setValue("JOINED_MID", "");
                    appState.setValue("SHOWTIPS", "Y");
                    appState.setValue("SHARING", "N");
                    appState.setValue("DEVICE_ID", "");
                    appState.setValue("HOSTING_PW", "");
                    appState.setValue("DMS_URL", "");

                    appState.insert(connection);
                    connection.commit();
                }
            } catch (Exception ex) {
                // The rollback comes before the rethrow so that the half-done insert is undone
                // while the connection is still open.
                connection.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
    }

    public static String getApuid() {
        ApplicationConstant apuid = new ApplicationConstant();
        apuid.isBooleanField(IdentifierType.APUID.name());
        try {
            // Unlike the other lookups, this failure is thrown as AppRuntimeException rather than
            // logged.
            Database.execute((SqlAction) apuid::retrieveByPk);
        } catch (Exception ex) {
            throw new AppRuntimeException("Unable to retrieve APUID", ex);
        }
        return apuid.getData();
    }

    /**
     * Any exception, including a plain missing row, counts as "not present" and is logged at error
     * level.
     */
    public static boolean appStateExists(Connection connection) {
        try {
            AnywherepadState appState = new AnywherepadState();
            appState.setValue("SEQ_NO", "1");
            appState.retrieveByPk(connection);
            return true;
        } catch (Exception ex) {
            log.error(
                    "An error is encountered while checking if the app state exists.",
                    ex);
            return false;
        }
    }

    /**
     * On failure this returns an unloaded object holding only SEQ_NO, never null.
     */
    public static AnywherepadState loadAppState() {
        AnywherepadState appState = new AnywherepadState();
        try (Connection connection = Database.getConnection(true)) {
            appState.setValue("SEQ_NO", "1");
            appState.retrieveByPk(connection);
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
        return appState;
    }

    public static void saveAppState(Connection connection,
                                    Map<String, String> valueMap) {

        AnywherepadState appState = new AnywherepadState();
        for (String key : valueMap.keySet()) {
            appState.setValue(key, valueMap.get(key));
        }

        // The update is limited to the columns named in the map.
        appState.setUpdateFields(valueMap.keySet());
        // SEQ_NO is set after the map is applied, so a SEQ_NO key in the map is overwritten with
        // "1". There is only ever one app state row.
        appState.setValue("SEQ_NO", "1");

        // This does not commit, so the caller owns the transaction.
        appState.save(connection);
    }

    public static void saveAppState(Map<String, String> valueMap) {
        try (Connection connection = Database.getConnection(false)) {
            try {
                AnywherepadState appState = new AnywherepadState();
                for (String key : valueMap.keySet()) {
                    appState.setValue(key, valueMap.get(key));
                }

                appState.setUpdateFields(valueMap.keySet());
                appState.setValue("SEQ_NO", "1");

                appState.save(connection);
                // The commit is explicit. On any failure the rollback runs first, then the
                // exception is rethrown so the outer catch logs it.
                connection.commit();
            } catch (Exception ex) {
                connection.rollback();
                throw ex;
            }
        } catch (Exception ex) {
            log.error(ex.getMessage(), ex);
        }
    }

    public static void saveMeetings(MeetingList meetingList, boolean isHelp, User user) {
        saveMeetings(meetingList, isHelp, true, user);
    }

    public static void saveMeetings(final MeetingList meetingList, final boolean isHelp,
                                    final boolean isPaginate, User user) {
        // The whole list is written through one call to Database.executeInTransaction, on a single
        // connection.
        Database.executeInTransaction((SqlAction) connection -> saveMeetings(connection, meetingList, isHelp, isPaginate, user));
    }

    public static void saveMeeting(RemoteMeetingDetails meeting) {
        MeetingList meetingList = new MeetingList();
        meetingList.addMeeting(meeting);
        try {
            // The help user is used, and no delta is saved. Errors are logged, not thrown.
            saveMeetings(meetingList, false, false, HelpManager.helpUserInfo);
        } catch (Exception ex) {
            log.error("An error is encountered while saving help to DB.", ex);
        }
    }

    private static void saveMeetings(Connection connection, MeetingList meetingList, boolean isHelp,
                                     boolean isPaginate, User user) {
        // With no user, nothing is saved and no error is logged.
        if (user == null) {
            return;
        }

        // Help data skips the delta logging. NumberUtils.toInt logs 0 for a missing or non-numeric
        // delta id.
        if (!HelpManager.isHelpServerId(user.getServerId())) {
            if (isHelp) {
                log.info("Saving " + meetingList.getMeetings().size()
                        + " review room changes from delta "
                        + NumberUtils.toInt(
                        DeltaIdType.REVIEW_ROOM.getDeltaId(connection,
                                user)));
            } else {
                log.info("Saving " + meetingList.getMeetings().size()
                        + " meeting changes from delta " + NumberUtils.toInt(
                        DeltaIdType.MEETING.getDeltaId(connection, user)));
            }
        }

        String createBy = user.getUserId();
        String serverId = user.getServerId();
        for (RemoteMeetingDetails meeting : meetingList.getMeetings()) {
            if (StringUtils.isBlank(meeting.getId())) {
                // A new RuntimeException is passed only so that the log carries a stack trace of
                // the caller. The meeting is skipped and the rest still save.
                log.error(
                        "Saving a meeting schedule record with no meeting id",
                        new RuntimeException());
                continue;
            }

            if (StringUtils.isBlank(meeting.getActionType())) {
                log.info(String
                        .format("Saving meeting %s from meeting list",
                                meeting.getId()));
            } else {
                log.info(String
                        .format("Saving meeting %s from meeting list with actionType %s",
                                meeting.getId(), meeting.getActionType()));
            }
            // This must run before the updateFlag check below, because it is what sets updateFlag
            // and readFlag on the meeting.
            updateMeetingFlags(connection, meeting, createBy, serverId);

            // An updateFlag of 1 saves only the flags, plus the MEETING_SCHED columns when the
            // action is "U". Agendas, files and read statuses are not touched on this path.
            if (meeting.getUpdateFlag() == 1) {
                saveMeetingFlags(connection, createBy, serverId, meeting);

                if ("U".equals(meeting.getActionType())) { // only update
                    MeetingSchedTable model = new MeetingSchedTable();
                    model.setValue("MEETING_ID",
                            meeting.getMeetingId());
                    model.setValue("CREATE_BY", createBy);
                    model.setValue("SERVER_ID", serverId);

                    // Review rooms update only title, schedule and timezone columns. Their
                    // schedule intervals and localized details are left as stored.
                    if (meeting.isReviewRoom()) {
                        model.setUpdateValue("TITLE",
                                meeting.getTitle());
                        model.setUpdateValue("SCHEDULE",
                                meeting.getSchedule());
                        model.setUpdateValue(
                                "FORMATTED_SCHEDULE",
                                meeting.getFormattedSchedule());
                        model.setUpdateValue("TIMEZONE",
                                meeting.getTimezone());
                    } else {
                        model.setUpdateValue("TITLE",
                                meeting.getTitle());
                        model.setUpdateValue("SCHEDULE",
                                meeting.getSchedule());
                        model.setUpdateValue(
                                "FORMATTED_SCHEDULE",
                                meeting.getFormattedSchedule());
                        model.setUpdateValue("TIMEZONE", meeting.getTimezone());
                        model.setUpdateValue("VENUE",
                                meeting.getVenue());
                        model.setUpdateValue(
                                "MEETING_TYPE",
                                meeting.getMeetingType());
                        model.setUpdateValue(
                                "MEETING_TYPE_CODE",
                                meeting.getMeetingTypeCode());
                        model.setUpdateValue("STATUS",
                                meeting.getStatus());
                        model.setUpdateValue("ALL_DAY",
                                meeting.isAllDay());
                        model.setUpdateValue("PRIMARY_LANG",
                                meeting.getPrimLang());

                        MeetingSchedScheduleTable scheduleTable = new MeetingSchedScheduleTable();
                        scheduleTable.setValue("CREATE_BY", createBy);
                        scheduleTable.setValue("SERVER_ID", serverId);
                        scheduleTable.setValue("MEETING_ID", meeting.getMeetingId());
                        // Existing intervals are deleted before the loop, so the stored schedule
                        // is replaced, not merged. With an empty interval list the meeting ends up
                        // with no schedule rows.
                        scheduleTable.deleteByFields(connection, "CREATE_BY",
                                "SERVER_ID", "MEETING_ID");

                        scheduleTable = new MeetingSchedScheduleTable();
                        // One row object is reused for every interval. Each pass overwrites all
                        // five values before save.
                        for (TimeInterval interval : meeting
                                .getMeetingSchedule().getIntervals()) {
                            scheduleTable.setValue(
                                    "MEETING_ID",
                                    meeting.getMeetingId());
                            scheduleTable.setValue("CREATE_BY", createBy);
                            scheduleTable.setValue("SERVER_ID", serverId);
                            scheduleTable.setStartDtTime(interval.getStart());
                            scheduleTable.setEndDtTime(interval.getEnd());
                            scheduleTable.save(connection);
                        }

                        // localized meeting schedule details
                        LocalizedMeetingSchedTable l = new LocalizedMeetingSchedTable();
                        l.setValue("CREATE_BY", createBy);
                        l.setValue("SERVER_ID", serverId);
                        l.setValue("MEETING_ID", meeting.getMeetingId());
                        // Localized details are replaced the same way: delete all for the meeting,
                        // then insert the incoming set.
                        l.deleteByFields(connection, "CREATE_BY",
                                "SERVER_ID", "MEETING_ID");

                        insertLocalizedDetails(connection,
                                meeting.getLocalizedDetails(),
                                meeting.getMeetingId(), createBy, serverId);
                    }
                    model.update(connection);
                }
            } else {
                refreshMeetingState(connection, meeting, serverId, createBy);
                saveMeeting(connection, meeting, meeting.getId(), createBy,
                        serverId);

                // Values 0 and 2 do a full agenda and file sync. Any other value only writes read
                // statuses, and even that is skipped for "D" actions.
                if (meeting.getUpdateFlag() == 0 || meeting.getUpdateFlag() == 2) {
                    saveAgendas(connection, meeting, meeting.getId(), createBy,
                            serverId);
                    syncMeetingFiles(connection, meeting, meeting.getId(),
                            createBy, serverId);
                } else {
                    if (!"D".equals(meeting.getActionType())) {
                        ReadStatusUtils.saveReadStatusesForAgendas(connection,
                                meeting.getId(), serverId, createBy, meeting);
                    }
                }
            }

            // save watermark setting
            saveWatermarkSetting(connection, meeting, serverId, createBy);
        }

        // The delta id is stored only after every meeting in the list has been written. The
        // single-meeting save passes false, so the stored delta is not advanced by it.
        if (isPaginate) {
            saveDeltaIdByFlag(connection, meetingList.getDeltaId(), isHelp, user);
        }
    }

    static void saveWatermarkSetting(Connection connection,
                                     RemoteMeetingDetails meeting, String serverId, String createBy) {
        // An explicit setting from the server is stored as is. Otherwise the settings for the
        // meeting or review-room scope are saved.
        WatermarkSettingRecord setting = meeting.getWatermarkSetting();
        if (setting != null) {
            setting.save(connection);
        } else {
            isWatermarkEnabled(connection, meeting, serverId, createBy);
        }
    }

    static boolean isWatermarkEnabled(Connection connection, RemoteMeetingDetails meeting, String serverId,
                                      String createBy) {
        // The returned flag is not used by saveWatermarkSetting. It calls this only for the save
        // done by WatermarkSettings.save.
        boolean watermarkEnabled = WatermarkSettings.save(connection, meeting.isReviewRoom() ? ScopeType.REVIEW_ROOM : ScopeType.MEETING,
                meeting.getMeetingId(), serverId, createBy);

        return watermarkEnabled;
    }

    public static void updateMeetingFlags(Connection connection, RemoteMeetingDetails meeting, String createBy, String serverId) {
        MeetingSchedTable currentMeeting = findMeetingRecord(connection, meeting.getId(), createBy, serverId);
        int readFlag = getReadFlag(currentMeeting);

        // A stored READ_FLAG of 4 is turned into 1 and an incoming flag of 4 is kept as 4. Either
        // way updateFlag becomes 0, so the caller takes the full save path with agendas and files,
        // and no file count is done.
        if (readFlag == 4) {
            readFlag = 1;
            meeting.setUpdateFlag(0);
        } else if (meeting.getReadFlag() == 4) {
            readFlag = meeting.getReadFlag();
            meeting.setUpdateFlag(0);
        } else {
            MeetingManager.markRestrictedAgendaItems(meeting);

            // createBy must be numeric here, or Long.parseLong throws NumberFormatException out of
            // the whole save.
            int updateFlag = countUnsyncedFiles(connection, serverId, meeting,
                    Long.parseLong(createBy));

            // With no stored row, readFlag is 2 (see getReadFlag), so a meeting that has unsynced
            // files gets updateFlag 2 rather than 1. For example, a new meeting with count 1 gets
            // updateFlag 2 and still goes through saveAgendas and syncMeetingFiles.
            if (updateFlag == 1 && readFlag == 2) {
                updateFlag = 2;
            } else if (readFlag != 2 && (currentMeeting == null
                    || currentMeeting.getValue("LAST_UPDATED") == null
                    || !currentMeeting.getValue("LAST_UPDATED")
                    .equals(meeting.getLastUpdated()))) {
                // A known meeting whose LAST_UPDATED differs from the incoming value is reset to
                // read flag 0. A readFlag of 2 is never reset here.
                readFlag = 0;
            }

            meeting.setUpdateFlag(updateFlag);
        }

        meeting.setReadFlag(readFlag);
    }

    /**
     * The key is reset to MEETING_ID, CREATE_BY and SERVER_ID. Any failure, including no matching
     * row, returns null.
     */
    public static MeetingSchedTable findMeetingRecord(Connection connection,
                                                      String meetingId, String createBy, String serverId) {
        try {
            MeetingSchedTable record = new MeetingSchedTable();
            record.clearPKFields();
            record.addPKField("MEETING_ID");
            record.addPKField("CREATE_BY");
            record.addPKField("SERVER_ID");

            record.setValue("MEETING_ID", meetingId);
            record.setValue("CREATE_BY", createBy);
            record.setValue("SERVER_ID", serverId);

            record.retrieveByPk(connection);

            return record;
        } catch (Exception noRecord) {
            return null;
        }
    }

    /**
     * With no stored row or a null READ_FLAG, this defaults to 2.
     */
    public static int getReadFlag(MeetingSchedTable currentMeeting) {
        int readFlag = 2;
        if (currentMeeting != null
                && currentMeeting.getInteger("READ_FLAG") != null) {
            readFlag = currentMeeting.getInteger("READ_FLAG");
        }

        return readFlag;
    }

    public static void updateMeetingScheduleFlags(RemoteMeetingDetails meeting) {
        User user = AppContext.getLoginUser();
        if (user == null) {
            return;
        }

        // Without a login user nothing is written. Database errors are passed to the handler and
        // logged, not thrown.
        Database.execute(connection ->
                        saveMeetingFlags(connection, user.getUserId(),
                                user.getServerId(),
                                meeting),
                (ex) -> {
                    log.error("An error occurred while updating the meeting schedule record flags.",
                            ex);
                });
    }

}
