package com.tortaro.meeting.selection;

import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting3.MeetingOccurrence;
import com.tortaro.anywherepad.meeting3.MeetingStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.stream.Collectors;

/**
 * Meeting selector keeps the meetings that the user has selected, followed by the upcoming meetings.
 */
public class MeetingSelector implements MeetingProcessor {

    private final int limit;
    private final Set<String> selectedMeetingIds;

    public MeetingSelector(int limit) {
        this.limit = limit;
        this.selectedMeetingIds = new HashSet<>();
    }

    /**
     * Returns the selected meetings followed by the meetings of the upcoming sessions, each meeting
     * only once. Review rooms are only returned when they are selected.
     */
    @Override
    public Collection<RemoteMeetingDetails> filter(Collection<RemoteMeetingDetails> meetings) {
        MeetingStore store = new MeetingStore();
        // Review rooms are kept out of the store, so no session brings them back. They reach the
        // result only through the selected list, which reads the full input.
        meetings.stream().filter(m -> !m.isReviewRoom()).forEach(store::addMeeting);

        // Selected meetings are matched by online meeting id against the ids collected through
        // processMeeting since the last process().
        Collection<RemoteMeetingDetails> selectedMeeting =
                meetings.stream()
                        .filter(m -> this.selectedMeetingIds.contains(m.getActualOnlineMeetingId()))
                        .collect(Collectors.toList());

        SortedSet<MeetingOccurrence> sessions;
        // A positive limit is a number of days ahead. Zero or a negative limit means all future
        // sessions.
        if (this.limit > 0) {
            sessions = store.getSessionsInNextDays(this.limit);
        } else {
            sessions = store.getFutureSessions();
        }

        Set<String> processedIds = new HashSet<>();
        List<RemoteMeetingDetails> slimMeetings = new ArrayList<>();
        // Selected meetings come first, in input order. Their ids seed processedIds so that a
        // session of the same meeting is not added again.
        for (RemoteMeetingDetails meeting : selectedMeeting) {
            processedIds.add(meeting.getActualOnlineMeetingId());
            slimMeetings.add(meeting);
        }

        sessions.stream()
                .forEach(session -> {
                    RemoteMeetingDetails upstream = session.getMeeting();
                    // Set.add returns false for an id already seen, so a meeting with several
                    // sessions appears once, at its first session in the set's order.
                    if (processedIds.add(upstream.getActualOnlineMeetingId())) {
                        slimMeetings.add(upstream);
                    }
                });
        return slimMeetings;
    }

    /**
     * Clears the selected meetings before processing items
     */
    @Override
    public void process() {
        this.selectedMeetingIds.clear();
    }

    /**
     * Marks a meeting as selected
     *
     * @param meetingId The id of the selected meeting
     */
    @Override
    public void processMeeting(String meetingId) {
        this.selectedMeetingIds.add(meetingId);
    }
}
