/*
 * Holds one meeting participant as an immutable value and orders participants for display. The
 * main constructor normalises its input so later code can rely on a non-empty role, a non-null
 * group and a positive rank, while the second constructor maps an attendance code to the waiting
 * flag. compareWith and compareTo put non-waiting presenters first, then hosts, then everyone
 * else, with waiting participants last, and sort by ascending rank inside each tier.
 */
package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.meeting.AttendanceStatus;

import org.apache.commons.lang3.StringUtils;

public class Participant implements Comparable {
    private final String userId;
    private final String email;
    private final String path;
    private final String label;
    private final String role;
    private final String group;
    private final int rank;
    private final boolean host;
    private final boolean waiting;
    private final boolean presenter;

    public Participant(String userId, String path, String label, String role,
            String group, int rank, boolean host, boolean waiting, String email,
            boolean presenter) {
        this.userId = userId;
        this.path = path;
        this.label = label;
        this.role = (StringUtils.isEmpty(role) ?
                UiText.MEETING_ROLE_PARTICIPANT.getText() : role);
        this.group = group == null ? "" : group;
        // Zero or negative means unranked, and Integer.MAX_VALUE puts such entries after every
        // ranked one in the same tier. Because stored ranks are always at least 1, the rank
        // differences in compareWith stay within int range, from 1 - MAX_VALUE to MAX_VALUE - 1.
        this.rank = rank <= 0 ? Integer.MAX_VALUE : rank;
        this.host = host;
        this.waiting = waiting;
        this.email = email;
        this.presenter = presenter;
    }

    /**
     * A participant as the live meeting's connection map keeps it (ParticipantCollector): its
     * e-mail, the organiser's temporary flag and its attendance code ("Pre", "Abs", "Apo", ...).
     * An excused attendee (absent, apologies) waits outside the list; a temporary organiser counts
     * as a presenter.
     */
    public Participant(String userId, String path, String label, String role, String group, int rank,
            boolean host, String email, boolean temporary, String attendance) {
        this(userId, path, label, role, group, rank, host, isExcused(attendance), email, temporary);
    }

    private static boolean isExcused(String attendance) {
        AttendanceStatus status = AttendanceStatus.fromCode(attendance);
        // An attendance code that AttendanceStatus.fromCode does not resolve counts as not
        // excused.
        return status != null && status.isExcused();
    }

    public String getPath() {
        return path;
    }

    public String getLabel() {
        return label;
    }

    public String getRole() {
        return role;
    }

    public String getGroup() {
        return group;
    }

    public int getRank() {
        return rank;
    }

    public boolean isHost() {
        return host;
    }

    public boolean isWaiting() {
        return waiting;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public boolean isPresenter() {
        return presenter;
    }

    public int compareWith(Participant other) {
        // Flags are checked in the priority order waiting, presenter, host, so a participant that
        // is both presenter and host sorts as a presenter. For example, a presenter with rank 5
        // compared with a host of rank 1 returns -1, so the presenter comes first despite the
        // higher rank.
        if (waiting) {
            if (other.waiting) {
                return rank - other.rank;
            } else {
                return 1;
            }
        } else if (presenter) {
            if (other.waiting) {
                return -1;
            } else if (other.presenter) {
                return rank - other.rank;
            } else {
                return 1;
            }
        } else if (host) {
            if (other.waiting || other.presenter) {
                return -1;
            } else if (other.host) {
                return rank - other.rank;
            } else {
                return 1;
            }
        } else {
            if (other.waiting || other.presenter || other.host) {
                return -1;
            } else {
                return rank - other.rank;
            }
        }
    }

    @Override
    public int compareTo(Object other) {
        // Passing anything other than a Participant throws ClassCastException.
        return compareWith((Participant) other);
    }
}
