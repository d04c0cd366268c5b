/*
 * Maps MEETING_SCHED_AGENDA_PRESENTER, where each row lists one user as a presenter of a meeting
 * agenda item for a creator on a server, with a display text and a sequence value. The class
 * defines only the table and its columns, so all values are set through the base record.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.AutoFieldEntity;

import java.sql.Types;

public class MeetingSchedAgendaPresenter extends AutoFieldEntity {

    /**
     * Private, unlike the table name constants in the related classes, so other code reaches the
     * name through getTableName.
     */
    private static final String presenterTableName = "MEETING_SCHED_AGENDA_PRESENTER";
    public static final String meetingIdColumn = "MEETING_ID";
    public static final String agendaIdColumn = "AGENDA_ID";
    public static final String createByColumn = "CREATE_BY";
    public static final String serverIdColumn = "SERVER_ID";
    public static final String userIdColumn = "USER_ID";
    public static final String presenterDisplayColumn = "PRESENTER_DISPLAY";
    public static final String seqColumn = "SEQ";

    @Override
    public void defineFields()
    {
        addField(meetingIdColumn, Types.VARCHAR);
        addField(agendaIdColumn, Types.VARCHAR);
        addField(createByColumn, Types.VARCHAR);
        addField(serverIdColumn, Types.VARCHAR);
        addField(userIdColumn, Types.VARCHAR);
        addField(presenterDisplayColumn, Types.VARCHAR);
        // SEQ is stored as text, so any ordering by it follows string order.
        addField(seqColumn, Types.VARCHAR);
        
        // The key leaves out PRESENTER_DISPLAY and SEQ, so a user appears at most once per agenda
        // item, meeting, creator and server.
        addPKFields(agendaIdColumn, meetingIdColumn, userIdColumn, createByColumn, serverIdColumn);
    }

    @Override
    public String getTableName()
    {
        return presenterTableName;
    }

}
