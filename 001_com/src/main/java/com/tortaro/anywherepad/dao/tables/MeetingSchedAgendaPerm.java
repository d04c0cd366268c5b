/*
 * Maps MEETING_SCHED_AGENDA_PERM, where each row grants one user access to one meeting agenda
 * item, recorded per creator and server. The constructor fills the agenda, user, creator and
 * server columns, while the meeting id in the key is set separately.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Types;

public class MeetingSchedAgendaPerm extends AutoFieldEntity {

    public static final String permissionTableName = "MEETING_SCHED_AGENDA_PERM";
    public static final String meetingIdColumn = "MEETING_ID";
    public static final String agendaIdColumn = "MEETING_SCHED_AGENDA_ID";
    public static final String userIdColumn = "USER_ID";
    public static final String createByColumn = "CREATE_BY";
    public static final String serverIdColumn = "SERVER_ID";

    public MeetingSchedAgendaPerm() {
        super();
    }

    /**
     * The agenda id is passed as an int but its column is declared VARCHAR. MEETING_ID is left
     * unset.
     */
    public MeetingSchedAgendaPerm(int agendaId, String userId, String createBy, String serverId) {
        setValue(agendaIdColumn, agendaId);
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
        addField(agendaIdColumn, Types.VARCHAR);
        addField(userIdColumn, Types.VARCHAR);
        addField(createByColumn, Types.VARCHAR);
        addField(serverIdColumn, Types.VARCHAR);

        // Five-column key: one row per agenda, meeting, user, creator and server.
        addPKFields(agendaIdColumn, meetingIdColumn, userIdColumn, createByColumn, serverIdColumn);
    }

}
