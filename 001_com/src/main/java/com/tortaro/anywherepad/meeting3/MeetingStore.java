/*
 * Keeps meetings in a concurrent map keyed by online meeting id, and all their sessions in one
 * concurrent skip-list set in MeetingOccurrence's natural ascending order. Range queries cut that
 * set with tailSet, headSet or subSet, using zero-length probes from MeetingOccurrence.forInstant
 * placed at the start of today or at given instants. They return unmodifiable wrappers over live
 * views, so later additions show through. Day boundaries come from DateTimeUtil.startOfDay and the
 * system default zone.
 */
package com.tortaro.anywherepad.meeting3;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.DateTimeUtil;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NavigableSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentSkipListSet;

/**
 * Aggregates meetings in a cheaply queryable way.
 * Intended usages:
 * <ul>
 * <li>{@link #getUniqueSessions()}</li>
 * <li>{@link #getPastSessions()}</li>
 * <li>{@link #getSessionsInNextDays(int)}</li>
 * </ul>
 */
public class MeetingStore {

    private final Map<String, RemoteMeetingDetails> meetingsById = new ConcurrentHashMap<>();
    /**
     * Ordered by MeetingOccurrence.compareTo; two sessions that compare as zero are kept only
     * once.
     */
    private final NavigableSet<MeetingOccurrence> sessions = new ConcurrentSkipListSet<>();

    public void addMeeting(RemoteMeetingDetails meeting) {
        // Sessions of a meeting already stored under the same online id are removed first, so
        // replacing a meeting drops its old sessions.
        RemoteMeetingDetails old = meetingsById.get(meeting.getActualOnlineMeetingId());
        if (old != null) {
            old.getMeetingSessions().forEach(sessions::remove);
        }
        meetingsById.put(meeting.getActualOnlineMeetingId(), meeting);
        meeting.getMeetingSessions().forEach(sessions::add);
    }

    public void addMeetings(Collection<RemoteMeetingDetails> meetings) {
        meetings.forEach(this::addMeeting);
    }

    /**
     * @param meetingId online meeting id (*NOT* id)
     */
    public RemoteMeetingDetails getMeetingById(String meetingId) {
        return meetingsById.get(meetingId);
    }

    /**
     * @param meetingId online meeting id (*NOT* id)
     */
    public boolean containsMeeting(String meetingId) {
        return meetingsById.containsKey(meetingId);
    }

    public Map<String, String> getMeetingIdToIdMap() {
        Map<String, String> result = new HashMap<>();
        for (RemoteMeetingDetails m : meetingsById.values()) {
            result.put(m.getActualOnlineMeetingId(), m.getId());
        }
        return result;
    }

    /**
     * Gets one occurrence of each meeting, preferring the earliest one from today on,
     * else the earliest past one.
     */
    public NavigableSet<MeetingOccurrence> getUniqueSessions() {
        // Future sessions come before past ones, each in ascending order, and the first session
        // seen for each online id wins. A meeting with sessions yesterday and tomorrow keeps
        // tomorrow's; one with only past sessions keeps its earliest.
        Set<String> ids = new HashSet<>();
        NavigableSet<MeetingOccurrence> uniqueSessions = new ConcurrentSkipListSet<>();
        List<MeetingOccurrence> orderedSessions = new ArrayList<MeetingOccurrence>(sessions.size());
        orderedSessions.addAll(getFutureSessions());
        orderedSessions.addAll(getPastSessions());
        for (MeetingOccurrence mo : orderedSessions) {
            String id = mo.getMeeting().getActualOnlineMeetingId();
            if (!ids.contains(id)) {
                uniqueSessions.add(mo);
                ids.add(id);
            }
        }
        return uniqueSessions;
    }

    /**
     * The start-of-today probe sorts before every timed session dated today, so today's sessions
     * are included even if they are already over.
     */
    public NavigableSet<MeetingOccurrence> getFutureSessions() {
        return Collections.unmodifiableNavigableSet(
                sessions.tailSet(MeetingOccurrence.forInstant(
                        DateTimeUtil.startOfDay(Instant.now())), true));
    }

    /**
     * @param nDays number of days after today to include
     */
    public SortedSet<MeetingOccurrence> getSessionsInNextDays(int nDays) {
        // nDays 0 means today only; nDays 2 gives today through the day after tomorrow, since the
        // exclusive end is midnight three days on in the system zone.
        if (nDays < 0) {
            throw new IllegalArgumentException("Invalid nDays argument.");
        }
        Instant today = DateTimeUtil.startOfDay(Instant.now());
        Instant end = ZonedDateTime.ofInstant(today, ZoneId.systemDefault())
                .plusDays(nDays + 1L)
                .toInstant();

        SortedSet<MeetingOccurrence> futureSessions = sessions.subSet(
                MeetingOccurrence.forInstant(today),
                MeetingOccurrence.forInstant(end));

        return Collections.unmodifiableSortedSet(futureSessions);
    }

    /**
     * The bound is exclusive, so only sessions dated before today are returned.
     */
    public NavigableSet<MeetingOccurrence> getPastSessions() {
        return Collections.unmodifiableNavigableSet(
                sessions.headSet(MeetingOccurrence.forInstant
                        (DateTimeUtil.startOfDay(Instant.now())), false));
    }

    /**
     * The start is inclusive and the end exclusive; a start probe that sorts after the end probe
     * makes subSet throw IllegalArgumentException.
     */
    public SortedSet<MeetingOccurrence> getSessionsBetween(Instant start, Instant end) {
        SortedSet<MeetingOccurrence> futureSessions = sessions.subSet(
                MeetingOccurrence.forInstant(start),
                MeetingOccurrence.forInstant(end));
        return Collections.unmodifiableSortedSet(futureSessions);
    }

    public SortedSet<MeetingOccurrence> getSessionsOn(LocalDate date) {
        // plusDays keeps the local time, so the end is the next midnight even on a 23- or 25-hour
        // day.
        ZonedDateTime start = date.atStartOfDay().atZone(ZoneId.systemDefault());
        ZonedDateTime end = start.plusDays(1);
        return getSessionsBetween(start.toInstant(), end.toInstant());
    }

    public NavigableSet<MeetingOccurrence> getAllSessions() {
        return Collections.unmodifiableNavigableSet(sessions);
    }

    public Collection<RemoteMeetingDetails> getMeetings() {
        return Collections.unmodifiableCollection(meetingsById.values());
    }

    /**
     * Checks meetings, not sessions.
     */
    public boolean isEmpty() {
        return meetingsById.isEmpty();
    }
}
