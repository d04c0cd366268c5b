package com.tortaro.a.w.b.records;

import com.google.gson.annotations.SerializedName;

/**
 * The {@code RecordSection} for MEETING_AGENDA.
 */
public class AgendaItemProps implements RecordSection {

    /**
     * MeetingResult skips agenda children whose ID is empty, so those items get no action-item
     * snippets or notes.
     */
    @SerializedName("MTG_AGENDA_ID")
    private String agendaId;

    @SerializedName("TITLE")
    private String title;

    @SerializedName("AGENDA_NO")
    private String agendaNo;

    /**
     * @return the agenda ID
     */
    public String getAgendaId() {
        return agendaId;
    }

    /**
     * @return the title of agenda
     */
    public String getTitle() {
        return title;
    }

    /**
     * @return the agenda no
     */
    public String getAgendaNo() {
        return agendaNo;
    }


    @Override
    public String getJsonKey() {
        // JSON key shared by agenda child records.
        return "MEETING_AGENDA";
    }
}
