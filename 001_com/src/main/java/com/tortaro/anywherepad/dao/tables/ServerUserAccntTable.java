/*
 * Maps a SERVER_USER_ACCNT row holding a user's profile on a server: name, title, email, disabled
 * and all-company flags, guest meeting, device check, two-factor type and initials. The
 * three-argument constructor sets the key columns. getUserId and getName read those columns to
 * serve the UserProfile interface.
 */
package com.tortaro.anywherepad.dao.tables;

import java.sql.Types;

import com.tortaro.anywherepad.meeting.UserProfile;
import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

public class ServerUserAccntTable extends AutoFieldEntity implements UserProfile{
    
    public static final String serverIdColumn = "SERVER_ID";
    public static final String userIdColumn = "USER_ID";
    public static final String nameColumn = "NAME";
    public static final String titleColumn = "TITLE";
    public static final String emailColumn = "EMAIL";
    public static final String isDisabledColumn = "IS_DISABLED";
    public static final String isAllCompanyColumn = "IS_ALL_COMPANY";
    public static final String upperNameColumn = "UPPER_NAME";
    public static final String createByColumn = "CREATE_BY";
    public static final String guestMeetingIdColumn = "GUEST_MEETING_ID";
    public static final String checkDeviceColumn = "CHECK_DEVICE";
    public static final String user2faTypeColumn = "USER_2FA_TYPE";
    public static final String avColumn = "AV";
    public static final String initialsColumn = "INITIALS";
    
    /**
     * @deprecated Use ServerUserAccntTable(String serverId, String createBy, String userId)
     */
    @Deprecated
    public ServerUserAccntTable() {
        super();
    }

    /**
     * Fills the three primary-key columns (server, creator, user), so the entity can be retrieved
     * or written by key straight away.
     */
    public ServerUserAccntTable(String serverId, String createBy, String userId) {
        super();
        setValue(ServerUserAccntTable.serverIdColumn, serverId);
        setValue(ServerUserAccntTable.createByColumn, createBy);
        setValue(ServerUserAccntTable.userIdColumn, userId);
    }
    
    @Override
    public String getTableName() {
        return "SERVER_USER_ACCNT";
    }
    
    @Override
    public void defineFields() {
        // Unlike the sibling tables that extend AutoFieldEntity, this method does not call
        // super.defineFields(), so it defines only the fourteen columns listed here.
        setFieldType(serverIdColumn, Types.VARCHAR);
        setFieldType(userIdColumn, Types.VARCHAR);
        setFieldType(nameColumn, Types.VARCHAR);
        setFieldType(titleColumn, Types.VARCHAR);
        setFieldType(emailColumn, Types.VARCHAR);
        setFieldType(isDisabledColumn, Types.BOOLEAN);
        setFieldType(isAllCompanyColumn, Types.BOOLEAN);
        setFieldType(upperNameColumn, Types.VARCHAR);
        setFieldType(createByColumn, Types.VARCHAR);
        setFieldType(guestMeetingIdColumn, Types.VARCHAR);
        setFieldType(checkDeviceColumn, Types.VARCHAR);
        setFieldType(user2faTypeColumn, Types.VARCHAR);
        setFieldType(avColumn, Types.VARCHAR);
        setFieldType(initialsColumn, Types.VARCHAR);
        
        // CREATE_BY is part of the key, so the same USER_ID on one server can have separate rows
        // for different creators.
        addPKFields(serverIdColumn, createByColumn, userIdColumn);
    }

    /**
     * Returns the USER_ID column as stored, or whatever getStringValue gives when it is unset.
     */
    @Override
    public String getUserId() {
        return getStringValue(userIdColumn);
    }

    @Override
    public String getName() {
        return getStringValue(nameColumn);
    }
}
