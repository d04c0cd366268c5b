/*
 * Maps MEETING_SCHED_AGENDA_FILE_PERM, where each row grants one user access to one agenda file,
 * recorded per creator and server. The constructor fills the file, user, creator and server
 * columns. The meeting id, which is also part of the key, must be set separately before saving by
 * key.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Types;

public class MeetingSchedAgendaFilePerm extends AutoFieldEntity {

    public static final String permissionTableName = "MEETING_SCHED_AGENDA_FILE_PERM";
    public static final String meetingIdColumn = "MEETING_ID";
    public static final String agendaFileIdColumn = "MEETING_SCHED_AGENDA_FILE_ID";
    public static final String userIdColumn = "USER_ID";
    public static final String createByColumn = "CREATE_BY";
    public static final String serverIdColumn = "SERVER_ID";

    public MeetingSchedAgendaFilePerm() {
        super();
    }

    /**
     * Leaves MEETING_ID unset, even though it belongs to the key.
     */
    public MeetingSchedAgendaFilePerm(String agendaFileId, String userId, String createBy, String serverId) {
        setValue(agendaFileIdColumn, agendaFileId);
        setValue(userIdColumn, userId);
        setValue(createByColumn, createBy);
        setValue(serverIdColumn, serverId);
    }

    @Override
    public String getTableName() {
        return permissionTableName;
    }

    @Override
    public void defineFields() {
        addField(meetingIdColumn, Types.VARCHAR);
        // The agenda file id is stored as text.
        addField(agendaFileIdColumn, Types.VARCHAR);
        addField(userIdColumn, Types.VARCHAR);
        addField(createByColumn, Types.VARCHAR);
        addField(serverIdColumn, Types.VARCHAR);

        // Five-column key: the same user can hold one permission per file, creator, server and
        // meeting.
        addPKFields(agendaFileIdColumn, userIdColumn, createByColumn, serverIdColumn, meetingIdColumn);
    }

}
