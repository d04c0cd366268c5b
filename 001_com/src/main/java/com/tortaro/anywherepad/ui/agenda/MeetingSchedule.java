package com.tortaro.anywherepad.ui.agenda;

import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.ScopeLevel;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import lombok.Getter;
import lombok.Setter;

/**
 * A meeting's agenda as its document set renders it: the meeting's cover details, set through
 * {@link MeetingScheduleBuilder}, and its agenda sections keyed by their index, in the order
 * they were added.
 */
@Getter
public class MeetingSchedule {

    String name;
    String hostName;
    boolean meetingClosed;
    String venue;
    List<Organiser> organisers;
    List<Participant> attendees;
    String timezone;
    String purpose;
    String commentary;
    String agendaCoverSheet;
    String meetingCoverTemplatePath;
    String agendaCoverTemplatePath;
    String meetingType;
    String duration;
    com.tortaro.anywherepad.meeting3.MeetingSchedule schedule;
    String reviewRoomPurpose;
    String id;
    String onlineMeetingId;
    String status;
    String agendaMode;
    boolean closed;
    String primaryLanguageTitle;
    boolean enabled = true;
    RecipientGroup company;
    ScopeLevel companyDisplayType;
    boolean finalized;
    String meetingRoleId;
    /** Page count of the rendered document set. */
    @Setter
    int count;
    final Map<Integer, AgendaSection> items = new LinkedHashMap<>();

    /** The number of cover pages before the content (count). */
    public int getCoverPageCount() { return count; }

    public void setCoverPageCount(int coverPageCount) { this.count = coverPageCount; }

    public void addItem(AgendaSection section) {
        items.put(section.getIndex(), section);
    }

    public void removeItem(int index) {
        items.remove(index);
    }

    /** The meeting's id: its online meeting id, else its own id. */
    public String getMeetingId() {
        return StringUtils.defaultIfEmpty(onlineMeetingId, id);
    }

    /** The resolution's id, for the document set of a resolution. */
    public String getResolutionId() {
        return id;
    }

    /**
     * Whether join notices are shown to this user when the system parameter SHOW_JOIN_NOTIF_TO is
     * "O" (organisers only, the code AnnotationVisibility uses for organisers): the login user is
     * an organiser.
     */
    public boolean isShowAll() {
        return isOrganiser();
    }

    /** The meeting's secretary as the agenda list reads it: the status entry (getStatus). */
    public String getSecretary() {
        return status;
    }

    /** Whether the login user acts as the meeting's secretary: an organiser (isOrganiser). */
    public boolean isSecretary() {
        return isOrganiser();
    }

    /** Whether the login user is one of the meeting's organisers. */
    public boolean isOrganiser() {
        User user = AppContext.getLoginUser();
        if (user == null || organisers == null) {
            return false;
        }
        for (Organiser organiser : organisers) {
            if (StringUtils.equalsIgnoreCase(organiser.getUserId(), user.getUserId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The login user's meeting role id (the participant found by login id, e-mail or user id, as
     * MeetingRoleChecker matches it), "" when the user is not a participant.
     */
    public String getRoleId() {
        User user = AppContext.getLoginUser();
        String loginId = StringUtils.lowerCase(AppContext.getSessionKey());
        String userId = user == null ? "" : user.getUserId();
        if (attendees != null) {
            for (Participant p : attendees) {
                if (StringUtils.equals(p.getLoginId(), loginId) || StringUtils.equals(p.getEmail(), loginId)
                        || StringUtils.equals(p.getUserId(), userId)) {
                    return p.getMeetingRoleId();
                }
            }
        }
        return "";
    }

    /**
     * The login user's own entry among the attendees (matched by user id, as the review-status update
     * finds it), or null when there is no login user or no such attendee.
     */
    public Participant getSelectedParticipant() {
        User user = AppContext.getLoginUser();
        if (user == null || attendees == null) {
            return null;
        }
        for (Participant p : attendees) {
            if (StringUtils.equals(user.getUserId(), p.getUserId())) {
                return p;
            }
        }
        return null;
    }

    /** The company names shown on the cover, at the meeting's company display level. */
    public List<String> getCompanyNames(boolean useDisplayName) {
        return company == null ? Collections.emptyList() : company.getNames(companyDisplayType, useDisplayName);
    }

    /**
     * The agenda cover template's file path (set by withAgendaCoverTemplatePath from the meeting's
     * or resolution's agenda cover template path), which the agenda cover pages are drawn over.
     */
    public String getDocumentName() {
        return agendaCoverTemplatePath;
    }
}
