/*
 * Maps one language version of a meeting's texts in MEETING_LANG, keyed by server, creator,
 * meeting and language. getDetails copies the language, title, purpose and commentary columns into
 * a new MeetingDetails object for callers.
 */
package com.tortaro.anywherepad.dao.tables;

import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.tortaro.anywherepad.meeting.details.MeetingDetails;

import java.sql.Types;

public class MeetingLang extends TableRecord
{
    public static final String meetingIdColumn = "MEETING_ID";
    public static final String langColumn = "LANG";
    public static final String titleColumn = "TITLE";
    public static final String purposeColumn = "PURPOSE";
    public static final String commentaryColumn = "COMMENTARY";
    public static final String serverIdColumn = "SERVER_ID";
    public static final String createByColumn = "CREATE_BY";

    @Override
    public void defineFields()
    {
        addField(meetingIdColumn, Types.VARCHAR);
        addField(langColumn, Types.VARCHAR);
        addField(titleColumn, Types.VARCHAR);
        addField(purposeColumn, Types.VARCHAR);
        addField(serverIdColumn, Types.VARCHAR);
        addField(createByColumn, Types.VARCHAR);
        addField(commentaryColumn, Types.VARCHAR);

        // A four-column key, so one meeting can hold a row per language for each creator on each
        // server.
        addPKFields(serverIdColumn, createByColumn, meetingIdColumn, langColumn);
    }

    @Override
    public String getTableName()
    {
        return "MEETING_LANG";
    }

    /**
     * Builds a fresh MeetingDetails object on each call. The meeting, server and creator columns
     * are not copied into it.
     */
    public MeetingDetails getDetails()
    {
        MeetingDetails meetingDetails = new MeetingDetails();
        meetingDetails.setLang(getStringValue(langColumn));
        meetingDetails.setTitle(getStringValue(titleColumn));
        meetingDetails.setPurpose(getStringValue(purposeColumn));
        meetingDetails.setCommentary(getStringValue(commentaryColumn));
        
        return meetingDetails;
    }
}
