/*
 * Holds the server's reply to a minutes request: status fields, the meeting ID, the minutes
 * modification date and one AgendaMinutes per agenda item. showOutdatedWarning checks whether any
 * item's merge put the old local copy after the new minutes and, if so, shows a single information
 * dialog.
 */
package com.tortaro.anywherepad.minutes;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.marker.Marker;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.text.StringEscapeUtils;

/**
 * Result holding the minutes of a meeting.
 */
public class MeetingMinutesResult implements Marker {
    /** The status. */
    private int status;
    /** The status code. */
    private String code;
    /** The status message. */
    private String message;
    /** The meeting ID. */
    private String meetingId;
    /** The last modification date of minutes. */
    private String minutesLastModDt;
    /**
     * The minutes of all agenda items of the meeting.
     */
    private List<AgendaMinutes> agendaMinutes = new ArrayList<AgendaMinutes>();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        // HTML4 entities are decoded, so "&amp;" is stored as "&".
        this.message = StringEscapeUtils.unescapeHtml4(message);
    }

    public String getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(String meetingId) {
        this.meetingId = meetingId;
    }

    public String getMinutesLastModDt() {
        return minutesLastModDt;
    }

    public void setMinutesLastModDt(String minutesLastModDt) {
        this.minutesLastModDt = minutesLastModDt;
    }

    /**
     * Returns the stored list itself, so changes made by callers show up in hasOutdatedAgenda.
     */
    public List<AgendaMinutes> getAgendaMinutes() {
        return agendaMinutes;
    }

    /**
     * May set null, which hasOutdatedAgenda treats as having no agenda items.
     */
    public void setAgendaMinutes(List<AgendaMinutes> agendaMinutes) {
        this.agendaMinutes = agendaMinutes;
    }

    @Override
    public String toString() {
        return "DMSMeetingMinutesResult [status=" + status + ", code=" + code + ", message="
                + message + ", meetingId=" + meetingId + ", minutesLastModDt=" + minutesLastModDt
                + ", agendaMinutes=" + agendaMinutes + "]";
    }

    /**
     * True as soon as one item reports isOldCopyAppended, meaning its last mergeMinutes left it in
     * the APPENDED state. Items that were OVERWRITTEN or left unchanged never count.
     */
    private boolean hasOutdatedAgenda() {
        if (agendaMinutes == null) {
            return false;
        }

        for (AgendaMinutes agenda : agendaMinutes) {
            if (agenda.isOldCopyAppended()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Shows at most one dialog however many items are outdated. It should be called after
     * mergeMinutes has run on the items, since before that every item is still in the DEFAULT
     * state.
     */
    public void showOutdatedWarning() {
        if (hasOutdatedAgenda()) {
            DialogFactory.showInfo(MessageKey.AGENDA_MINUTES_OUTDATED_TITLE, MessageKey.AGENDA_MINUTES_OUTDATED_MESSAGE);
        }
    }

}
