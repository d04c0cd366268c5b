/*
 * Keeps resolution state in static fields shared across the program: a map from resolution id to
 * Meeting, a map of Resolution objects, four Resolution lists (active, closed, draft, archived), a
 * MeetingDetails page cache, current ids, sync counters and a search keyword. The methods named
 * for the current resolution all key on currentResolutionId, so setCurrentResolutionId must run
 * before them. Getters hand out the live maps and lists. The match methods scan lists to report
 * whether any entry passes a status value or a ResolutionFilter.
 */
package com.tortaro.anywherepad.resolution;

import com.tortaro.meetingcalendar.company.CompanyFilter;
import com.tortaro.ui.theme.binding.StringSupplier;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.MeetingDetails;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Resolution;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.resolution.list.ResolutionFilter;
import com.tortaro.resolution.list.ResolutionsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ResolutionRegistry {

    /**
     * Null until setCurrentResolutionId runs, and clearCurrentIds does not reset it. While it is
     * null, getCurrentResolution looks up the null key and setCurrentResolution stores under that
     * key, which HashMap allows.
     */
    private static String currentResolutionId;
    /**
     * Keyed by resolution id but holding Meeting objects; it is emptied only by clearResolutions.
     */
    private static HashMap<String, Meeting> resolutionMap = new HashMap<>();
    private static List<Resolution> activeResolutions = new ArrayList<>();
    private static List<Resolution> closedResolutions = new ArrayList<>();
    private static List<Resolution> draftResolutions = new ArrayList<>();
    private static List<Resolution> archivedResolutions = new ArrayList<>();
    /**
     * Holds Resolution objects under the key passed to putResolutionByReference. clearResolutions
     * empties it along with resolutionMap, but clearResolutionLists does not.
     */
    private static HashMap<String, Resolution> resolutionsByReference = new HashMap<>();
    private static String currentMeetingId = "";
    private static String currentSessionId = "";
    /**
     * Starts true; setFirstTimeLoadDefault writes it and isReady reads it.
     */
    private static boolean ready = true;
    private static HashMap<String, MeetingDetails> pageCache = new HashMap<>();
    private static boolean offlineMode = false;
    /**
     * Both counters start at 1, not 0.
     */
    private static long lastSyncTime = 1l;
    private static long sequence = 1l;
    private static String searchKeyword = "";


    //============================
    // Meeting Members and Currents
    //============================

    public static HashMap<String, Meeting> getResolutions() {
        return resolutionMap;
    }

    public static void setCurrentUserVoter(boolean userVoter) {
        setUserVoter(currentResolutionId, userVoter);
    }

    public static void setUserVoter(String resolutionId, boolean userVoter) {
        // Precondition: the id must be in resolutionMap. Otherwise get returns null and this line
        // throws NullPointerException. The same holds for setUserOrganiser, isFirstTimeLoad,
        // setFirstTimeLoad and their current-resolution forms.
        resolutionMap.get(resolutionId).setIsUserVoter(userVoter);
    }

    public static Meeting getCurrentResolution() {
        return getResolution(currentResolutionId);
    }

    public static Meeting getResolution(String resolutionId) {
        return resolutionMap.get(resolutionId);
    }

    public static void setCurrentResolution(Meeting currentMeeting) {
        // Stores under whatever currentResolutionId holds and replaces any Meeting already there.
        putResolution(currentResolutionId, currentMeeting);
    }

    public static boolean containsResolution(String resolutionId) {
        return resolutionMap.containsKey(resolutionId);
    }

    public static void putResolution(String resolutionId, Meeting meeting) {
        removeResolution(resolutionId);
        resolutionMap.put(resolutionId, meeting);
    }

    /**
     * Recomputes both role flags from the logged-in user. The user is a voter only when the
     * meeting has a Voter2 for the user id and that voter hasValidRole; the organiser flag comes
     * from isOrganiserById. With no login user, nothing changes and earlier flag values stay.
     */
    public static void refreshUserRoles(Meeting meeting) {
        User loginUser = AppContext.getLoginUser();
        if (loginUser != null) {
            String userId = loginUser.getUserId();

            Voter2 voter = meeting.getVoterByUserId(userId);
            boolean isUserVoter = (voter != null && voter.hasValidRole());
            meeting.setIsUserVoter(isUserVoter);

            boolean isUserOrganiser = meeting.isOrganiserById(userId);
            meeting.setIsUserOrganiser(isUserOrganiser);
        }
    }

    public static void removeResolution(String resolutionId) {

        if (resolutionMap.containsKey(resolutionId)) {
            resolutionMap.remove(resolutionId);
        }
    }

    public static void setCurrentUserOrganiser(boolean userOrganiser) {
        setUserOrganiser(currentResolutionId, userOrganiser);
    }

    public static void setUserOrganiser(String resolutionId, boolean userOrganiser) {
        resolutionMap.get(resolutionId).setIsUserOrganiser(userOrganiser);
    }



    public static boolean isCurrentFirstTimeLoad() {
        return isFirstTimeLoad(currentResolutionId);
    }

    public static boolean isFirstTimeLoad(String resolutionId) {
        return resolutionMap.get(resolutionId).isFirstTimeLoad();
    }

    public static void setCurrentFirstTimeLoad(boolean currentFirstTimeLoad) {
        setFirstTimeLoad(currentResolutionId, currentFirstTimeLoad);
    }

    public static void setFirstTimeLoad(String resolutionId, boolean firstTimeLoad) {
        resolutionMap.get(resolutionId).setFirstTimeLoad(firstTimeLoad);
    }

    public static void setCurrentResolutionId(String currentResolutionId) {
        ResolutionRegistry.currentResolutionId = currentResolutionId;
    }

    public static void clearResolutions() {
        // Empties the two maps only; the four lists, the page cache and the current ids keep their
        // contents.
        resolutionMap.clear();
        resolutionsByReference.clear();
    }


    public static List<Resolution> getActiveResolutions() {
        // Returns the live list, so a caller's add or clear changes the registry; the other list
        // and map getters behave the same way.
        return activeResolutions;
    }

    public static void addActiveResolution(Resolution resolution) {
        activeResolutions.add(resolution);
    }

    public static List<Resolution> getClosedResolutions() {
        return closedResolutions;
    }

    public static void addClosedResolution(Resolution resolution) {
        closedResolutions.add(resolution);
    }

    public static List<Resolution> getDraftResolutions() {
        return draftResolutions;
    }

    public static void addDraftResolution(Resolution resolution) {
        draftResolutions.add(resolution);
    }

    public static List<Resolution> getAllResolutions() {
        // Builds a new list of active, then closed, then draft entries and leaves archived ones
        // out. For example, two active, one closed and no drafts give a three-item list. The
        // elements are the same Resolution objects held in the registry lists.
        List<Resolution> allResolutions = new ArrayList<>();
        allResolutions.addAll(activeResolutions);
        allResolutions.addAll(closedResolutions);
        allResolutions.addAll(draftResolutions);
        return allResolutions;
    }




    public static List<Resolution> getArchivedResolutions() {
        return archivedResolutions;
    }

    public static void addArchivedResolution(Resolution resolution) {
        archivedResolutions.add(resolution);
    }

    public static HashMap<String, Resolution> getResolutionsByReference() {
        return resolutionsByReference;
    }

    public static Resolution getResolutionByReference(String resolutionId) {
        return resolutionsByReference.get(resolutionId);
    }

    public static void putResolutionByReference(String meetingId, Resolution resolution) {
        removeResolutionByReference(meetingId);

        resolutionsByReference.put(meetingId, resolution);
    }



    public static void removeResolutionByReference(String meetingId) {
        if ( resolutionsByReference.containsKey(meetingId)) {
            resolutionsByReference.remove(meetingId);
        }
    }


    public static void clearResolutionLists() {
        // Clears all four lists but neither map.
        activeResolutions.clear();
        closedResolutions.clear();
        draftResolutions.clear();
        archivedResolutions.clear();
    }

    public static void sortResolutionLists() {
        // Sorts each list in place by the natural order that Resolution defines through
        // Comparable, which Collections.sort requires.
        Collections.sort(activeResolutions);
        Collections.sort(closedResolutions);
        Collections.sort(draftResolutions);
        Collections.sort(archivedResolutions);
    }

    public static synchronized boolean isReady() {
        return ready;
    }

    public static void setFirstTimeLoadDefault(boolean readiness) {
        // Sets the ready flag that isReady returns; per-resolution first-time-load flags go
        // through setFirstTimeLoad instead.
        ready = readiness;
    }

    public static String getCurrentMeetingId() {
        return currentMeetingId;
    }

    public static void setCurrentMeetingId(String currentMeetingId) {
        ResolutionRegistry.currentMeetingId = currentMeetingId;
    }

    public static void clearCurrentIds() {
        // Resets these two ids to empty strings, not null, and leaves currentResolutionId
        // unchanged.
        currentMeetingId = "";
        currentSessionId = "";
    }

    public static String getCurrentSessionId() {
        return currentSessionId;
    }

    public static void setCurrentSessionId(String currentSessionId) {
        ResolutionRegistry.currentSessionId = currentSessionId;
    }

    //=============================
    // Framework Calls and Methods
    //=============================

    public static void raiseClearPagePropertiesEvent() {
        // Raises CLEAR_RESOLUTION_PAGE_PROPERTIES as a logic event with empty EventData and a null
        // third argument; ResolutionEventRegistry binds that constant to ResetResolutionsHandler.
        Application.raiseEvent(Events.newLogicEvent(VotingEvent.CLEAR_RESOLUTION_PAGE_PROPERTIES, new EventData(), null).build());
    }

    public static HashMap<String, MeetingDetails> getPageCache() {
        return pageCache;
    }

    public static MeetingDetails getPage(String key) {
        return pageCache.get(key);
    }

    /** Stores a resolution's changes under its id (see putPage). */
    public static void putDiff(String key, MeetingDetails value) {
        putPage(key, value);
    }

    public static void putPage(String key, MeetingDetails value) {
        removePage(key);
        pageCache.put(key, value);
    }

    public static void removePage(String key) {
        if (pageCache.containsKey(key)) {
            pageCache.remove(key);
        }
    }

    public static boolean isOfflineMode() {
        // Offline when either AppContext.isDmsOffline is true or the local flag is set, so
        // clearing the local flag cannot override the context.
        return AppContext.isDmsOffline() || offlineMode;
    }

    public static void setOfflineMode(boolean offlineMode) {
        ResolutionRegistry.offlineMode = offlineMode;
    }

    public static long getLastSyncTime() {
        return lastSyncTime;
    }

    public static synchronized void setLastSyncTime(long syncTime) {
        ResolutionRegistry.lastSyncTime = syncTime;
    }

    public static long getSequence() {
        return sequence;
    }

    public static synchronized void setSequence(long seq) {
        ResolutionRegistry.sequence = seq;
    }

    public static synchronized void incrementSequence(long seq) {
        // Adds seq to the current value instead of replacing it; for example, sequence 5 with seq
        // 3 becomes 8. Like setSequence, it holds the class lock while it runs.
        ResolutionRegistry.sequence += seq;
    }

    public static boolean isStatusAbsent() {
        return isStatusAbsent(ResolutionsView.ALL);
    }

    public static boolean isStatusAbsent(StringSupplier status) {
        // True only when none of the active, draft and closed lists has a match; archived entries
        // are checked separately by isNotArchived. With ALL, as the no-argument form passes, it is
        // true exactly when those three lists are empty.
        return !isActiveMatch(status)
            && !isDraftMatch(status)
            && !isClosedMatch(status);
    }

    public static boolean isFilterAbsent(ResolutionFilter currentFilter) {
        // The same three-list test as the status form, but through listMatchesAction, so the
        // company filter and the subscribed-only flag decide.
        return !isActiveMatch(currentFilter)
            && !isDraftMatch(currentFilter)
            && !isClosedMatch(currentFilter);
    }


    public static boolean isNotArchived() {
        // With ALL, this is true exactly when the archived list is empty.
        return isNotArchived(ResolutionsView.ALL);
    }

    public static boolean isNotArchived(StringSupplier status) {
        return !isArchivedMatch(status);
    }

    public static boolean isActiveMatch(ResolutionFilter filter) {
        return listMatchesAction(activeResolutions, filter);
    }

    public static boolean isActiveMatch(StringSupplier status) {
        return listMatchesStatus(activeResolutions, status);
    }

    public static boolean isDraftMatch(ResolutionFilter filter) {
        return listMatchesAction(draftResolutions, filter);
    }

    public static boolean isDraftMatch(StringSupplier status) {
        return listMatchesStatus(draftResolutions, status);
    }

    public static boolean isClosedMatch(ResolutionFilter filter) {
        return listMatchesAction(closedResolutions, filter);
    }

    /** Whether the drafts section shows for the filter: a draft resolution passes it. */
    public static boolean showsDrafts(ResolutionFilter filter) {
        return isDraftMatch(filter);
    }

    /** Whether the in-progress section shows for the filter: a closed resolution passes it. */
    public static boolean showsInProgress(ResolutionFilter filter) {
        return isClosedMatch(filter);
    }

    public static boolean isClosedMatch(StringSupplier status) {
        return listMatchesStatus(closedResolutions, status);
    }

    public static boolean isArchivedMatch(StringSupplier status) {
        return listMatchesStatus(archivedResolutions, status);
    }

    public static boolean hasActiveMatch() {
        return listMatchesStatus(activeResolutions, ResolutionsView.ALL);
    }

    public static boolean hasDraftMatch() {
        return listMatchesStatus(draftResolutions, ResolutionsView.ALL);
    }

    public static boolean hasClosedMatch() {
        return listMatchesStatus(closedResolutions, ResolutionsView.ALL);
    }

    public static boolean hasArchivedMatch() {
        return listMatchesStatus(archivedResolutions, ResolutionsView.ALL);
    }

    public static boolean hasMatchingResolution(List<Resolution> resolutions) {
        return listMatchesStatus(resolutions, ResolutionsView.ALL);
    }

    // ALL matches any resolution; NONE matches resolutions that have no value set
    public static boolean listMatchesStatus(List<Resolution> resolutions, StringSupplier status) {
        // An empty list gives false. With status ALL, any entry makes it true; otherwise an entry
        // matches when its notes equal status.get(). For example, status "X" against notes "" and
        // "X" is true on the second entry. status.get() is dereferenced for each entry, so a null
        // value throws once the list is non-empty.
        boolean result = false;
        for (Resolution resolution : resolutions) {
            if (ResolutionsView.ALL.getValue().equals(status.get())
                || status.get().equals(resolution.getNotes())
                || (StringUtils.isEmpty(resolution.getNotes()) && ResolutionsView.NONE.getValue().equals(status.get()))) {
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean listMatchesAction(List<Resolution> resolutions, ResolutionFilter filter) {
        boolean result = false;
        // filter must be non-null, but company is only dereferenced inside the loop, so an empty
        // list gives false even with no company filter. An entry matches when the company filter
        // accepts it and, if subscribedOnly is set, it is also subscribed; an accepted
        // unsubscribed entry is skipped and the scan continues.
        CompanyFilter company = filter.getCompanyFilter();
        for (Resolution resolution : resolutions) {
            if (company.accepts(resolution)) {
                if (filter.isSubscribedOnly() && !resolution.isSubscribed()) {
                    continue;
                }
                result = true;
                break;
            }
        }
        return result;
    }

    public static String getSearchKeyword() {
        return searchKeyword;
    }

    public static void setSearchKeyword(String searchKeyword) {
        ResolutionRegistry.searchKeyword = searchKeyword;
    }
}
