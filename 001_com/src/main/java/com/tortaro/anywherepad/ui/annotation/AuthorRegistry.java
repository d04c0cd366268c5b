/*
 * Keeps the meeting's annotation authors as a list of UserEntry objects with no duplicates. The
 * selected flags on those entries act as the author filter. rebuildAuthors gathers authors from
 * freehands, highlights, textboxes and post-it pages. It then syncs the stored list, dropping
 * authors no longer found and appending new ones while keeping existing entries and their flags.
 * The registry listens on the session event bus for code 401. When the event's tool type can carry
 * an author, it makes sure the logged-in user is selected and fires code 1700. isAuthorChecked
 * adds unknown authors as it meets them.
 */
package com.tortaro.anywherepad.ui.annotation;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.UserProfile;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.resolution.service.ResolutionRepository;
import com.tortaro.anywherepad.ui.annotation.render.DaoFactory;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.annotation.list.Annotation;
import com.tortaro.anywherepad.annotation.list.AnnotationQueryService;
import com.tortaro.anywherepad.meeting.Organiser;
import com.tortaro.anywherepad.watermark.DocumentViewerData;
import com.tortaro.security.NullChecks;
import com.tortaro.annotation.state.ToolType;
import com.tortaro.pad.page.index.Page;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is a list of annotation authors for an entire meeting and top-level
 * entity for managing data.
 */
public class AuthorRegistry implements CodedListener {

    private static final Logger logger = LoggerFactory.getLogger(AuthorRegistry.class);
    /**
     * Post-it items with this author id are skipped when users are resolved.
     */
    private static final String NO_USER_ID = "-1";

    /**
     * Insertion order is discovery order. Uniqueness relies on UserEntry.equals, through the
     * contains checks.
     */
    private final List<UserEntry> authors;
    private final DocumentViewerData session;

    public AuthorRegistry(final DocumentViewerData session) {
        this.authors = new ArrayList<>();
        this.session = session;
        registerListener();
    }
    private void registerListener() {
        session.getEventBus().addListener(this, 401);
    }

    /**
     * With checkSessionData true and the DMS online, meeting data is tried first, and any
     * exception is logged before falling back to the annotation scan. rebuildAuthors passes false,
     * so it always scans annotations.
     */
    private void collectAuthors(final List<UserEntry> results, final boolean checkSessionData) {
        if (checkSessionData && !AppContext.isDmsOffline()) {
            try {
                collectFromMeetingId(results, session.getMeetingId());
                return;
            } catch (Exception ex) {
                logger.error("Cannot retrieve annotation authors properly", ex);
            }
        }
        collectAllAuthors(results);
    }

    private void collectAllAuthors(final List<UserEntry> results) {
        AnnotationQueryService model = new AnnotationQueryService(session);
        collectFromEvents(results, model.getFreehands(false));
        collectFromEvents(results, model.getHighlights(false));
        collectFromEvents(results, model.getTextboxes(false));
        model.getDocumentsWithPostIts(false).forEach(entry -> collectFromEntry(results, entry));
    }
    
    private void collectFromEvents(final List<UserEntry> results, 
            final List<Annotation> events) {
        for (final Annotation event : events) {
            // One annotation can list several authors, and each is added through addAuthor.
            event.getAuthors().forEach(author -> addAuthor(results, new UserEntry(author.getUserId(), author.getName())));
        }
    }

    private void collectFromEntry(final List<UserEntry> results,
    		final Page entry) {
    	DaoFactory value = entry.getContent();
        // Pages without content are skipped.
        if (value == null) return;
        // Post-it items hold numeric author ids, which are turned into strings and resolved to
        // full user profiles.
        value.getPageDao().copyItems().forEach(pi -> collectFromUserId(results, String.valueOf(pi.getAuthorId())));
    }

    private void collectFromMeetingId(final List<UserEntry> results, final String meetingId) {
        final RemoteMeetingDetails credentials = ServerDataUtils.getMeetingDetails(meetingId);
        if (credentials != null) {
            collectFromMeetingRecord(results, credentials);
            return;
        }
        List<Meeting> lookups = loadMeetings(meetingId);
        if (lookups != null) {
            collectFromMeetings(results, lookups);
        }
        throw new RuntimeException("Cannot retrieve annotation authors from the DB for meeting with id = " + meetingId);
    }
    
    private void collectFromMeetings(final List<UserEntry> results, final List<Meeting> meetings) {
        meetings.forEach(meeting -> collectFromMeeting(results, meeting));
    }
    
    private void collectFromMeeting(final List<UserEntry> results, final Meeting meeting) {
        List<Voter2> voters = meeting.getVoters();
        synchronized (voters) {
            voters.forEach(voter -> addAuthor(results, new UserEntry(voter.getUserId(), voter.getName())));
        }
        List<Organiser> organisers = meeting.getOrganisers();
        organisers.forEach(organiser -> addAuthor(results, new UserEntry(organiser.getUserId(), organiser.getName())));
    }

    private List<Meeting> loadMeetings(final String meetingId) {
        try (Connection db = Database.getConnection(true)) {
            return ResolutionRepository.loadResolutions(db, meetingId);
        } catch (SQLException ex) {
            logger.error("Cannot retrieve resolution of id = " + meetingId);
        }
        return new ArrayList<>();
    }

    private void collectFromMeetingRecord(final List<UserEntry> results,
            final RemoteMeetingDetails credentials) {
        credentials.getAttendees().forEach(a -> collectFromUser(results, a));
        credentials.getOrganisers().forEach(o -> addAuthor(results, new UserEntry(o.getUserId(), o.getName())));
    }

    private void collectFromUserId(final List<UserEntry> results,
    		final String authorId) {
        // Only real ids are looked up, so the -1 marker never becomes an author entry.
        if (!NO_USER_ID.equals(authorId)) {
            collectFromUser(results, ServerDataUtils.getUser(authorId, AppContext.getCurrentSessionName()));
        }
    }

    /**
     * Adds the given user as an author.
     */
    private void collectFromUser(List<UserEntry> results, final UserProfile user) {
        addAuthor(results, new UserEntry(user));
    }

    /**
     * Ensures only unique values are added.
     */
    private void addAuthor(List<UserEntry> results, final UserEntry author) {
        if(author==null) {
            logger.error("Attempting to add a null author", new NullPointerException("annotationAuthor is null"));
            return;
        }
        // The first equal entry wins, so later duplicates from other annotation kinds are dropped.
        if (!results.contains(author)) {
            results.add(author);
        }
    }

    public boolean isAuthorChecked(final String authorId) {
        UserEntry ua = findAuthor(authorId);
        if(ua==null) {
            // Unknown author: add it to the list and treat it as checked.
            collectFromUserId(authors, authorId);
            return true;
        }
        return ua.isSelected();
    }
    
    private UserEntry findAuthor(final String authorId) {
        // A linear search over a filtered copy, comparing user ids by string equality.
        for(final UserEntry ua : getAuthors()) {
            if(ua.getUserId().equals(authorId))
                return ua;
        }
        return null;
    }

    /**
     * Retrieves all authors ever created annotation for this meeting, both
     * selected and not.
     */
    public List<UserEntry> getAuthors() {
        // Builds a new list on each call and leaves out nulls after logging a warning for each.
        // Changing the list does not affect the registry, but the entries are the stored objects,
        // so setSelected on them does.
        return authors.stream()
        		.peek(NullChecks::warnIfNull)
        		.filter(Objects::nonNull)
        		.collect(Collectors.toCollection(ArrayList::new));
    }
    
    public List<UserEntry> getAuthorsCopy() {
        List<UserEntry> current = getAuthors();
        List<UserEntry> results = new ArrayList<>(current.size());
        // Each entry is wrapped in new UserEntry(entry), so the returned objects are distinct from
        // the ones the registry holds.
        current.forEach(entry -> results.add(new UserEntry(entry)));
        return results;
    }

    @Override
    public void viewerDataChange(final CodedEvent changed) {
        // Only event code 401 is handled. Its extra value is expected to be a ToolType.
        if (changed.getType() != 401) return;
        if(isRelevant((ToolType)changed.getExtra())) {
            markCurrentUser();
        }
    }

    private void markCurrentUser() {
        // select the current signin user inside the annotation list if necessary
        UserEntry ua = findAuthor(AppContext.getLoginUser().getUserId());
        // Fires only when the flag actually changes, so repeated 401 events do not cause repeated
        // 1700 events.
        if (ua!=null && !ua.isSelected()) {
            ua.setSelected(true);
            notifyViewers();
        }
    }
    
    public void notifyViewers() {
        session.getEventBus().fireDataChange(1700);
    }

    /**
     * Verifies that the passed-in ToolType is a type of annotation which
     * contains author information.
     */
    private boolean isRelevant(final ToolType toolType) {
        // Eraser, selection, pointer and pan tools create no authored annotations. Every other
        // tool counts.
        return !toolType.isEraser()
                && !toolType.isSelection()
                && !toolType.isPointer()
                && !toolType.isPan();
    }
    
    public void rebuildAuthors() {
        List<UserEntry> members = new ArrayList<>();
        // false skips the meeting lookup, so the fresh list comes only from annotations.
        collectAuthors(members, false);
        // Remove all outdated authors
        for(UserEntry author : getAuthors()) {
            if (!members.contains(author)) {
                // Existing equal entries are never replaced, which preserves the selected flags
                // that users set.
                authors.remove(author);
            }
        }
        
        // Ensure that all authors are collected
        for (UserEntry author : members) {
            if (author == null) {
                logger.error("Attempting to add a null author", new NullPointerException("author is null"));
                continue;
            }
            // New authors are appended at the end, after the surviving entries.
            if (!authors.contains(author)) {
                authors.add(author);
            }
        }
    }
}
