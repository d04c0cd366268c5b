/*
 * Event payload describing the agendas of a meeting, stored under the keys meetingId, agendas,
 * agendaMode, resolutionId and defaultAgenda. Every constructor ends in the five-argument array
 * form, so all five keys are always set. Any resolutionId or defaultAgenda that is not supplied
 * becomes an empty string. The Collection overloads copy the collection into an array first and
 * then forward to the matching array form.
 */
package com.tortaro.anywherepad.E.e.event;

import com.tortaro.anywherepad.ui.agenda.AgendaSection;
import com.tortaro.azelf.event.data.EventData;

import java.util.Collection;

public class MeetingAgendasEventData extends EventData {

    private static final long serialVersionUID = 1840797342965333984L;

    public MeetingAgendasEventData(String meetingId, AgendaSection[] agendas, String agendaMode) {
        // Forwards with an empty resolutionId, and the next constructor then adds an empty
        // defaultAgenda.
        this(meetingId, agendas, agendaMode, "");
    }

    public MeetingAgendasEventData(String meetingId, AgendaSection[] agendas, String agendaMode, String resolutionId) {
        this(meetingId, agendas, agendaMode, resolutionId, "");
    }

    public MeetingAgendasEventData(String meetingId, AgendaSection[] agendas, String agendaMode, String resolutionId, String defaultAgenda) {
        set("meetingId", meetingId);
        set("agendas", agendas);
        set("agendaMode", agendaMode);
        set("resolutionId", resolutionId);
        set("defaultAgenda", defaultAgenda);
    }

    public MeetingAgendasEventData(String meetingId, Collection<AgendaSection> collection, String agendaMode) {
        // Calling collection.size() means a null collection throws NullPointerException here. An
        // empty collection yields a zero-length array. For example, a list of three sections
        // becomes an array of length 3 in iteration order.
        this(meetingId, collection.toArray(new AgendaSection[collection.size()]), agendaMode);
    }

    public MeetingAgendasEventData(String meetingId, Collection<AgendaSection> collection, String agendaMode,
        String resolutionId) {
        this(meetingId, collection.toArray(new AgendaSection[collection.size()]), agendaMode, resolutionId);
    }

    public MeetingAgendasEventData(String meetingId, Collection<AgendaSection> collection, String agendaMode,
        String resolutionId, String defaultAgenda) {
        this(meetingId, collection.toArray(new AgendaSection[collection.size()]), agendaMode, resolutionId, defaultAgenda);
    }
}
