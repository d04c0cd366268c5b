package com.tortaro.a.E.b.a.viewmode;

import com.tortaro.a.E.b.a.search.scope.SearchScope;
import com.tortaro.calendar.view.ItemFilter;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.conversation.ConversationUtils;
import com.tortaro.anywherepad.meeting.InvitationCallback;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.meeting.Participant;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.app.NamedThreadFactory;
import com.tortaro.conversations.net.rpc.api.SubscriptionType;
import com.tortaro.meetingcalendar.FilterCalloutPanel;
import com.tortaro.app.ui.screens.meetingcalendar.MeetingFilter;
import com.tortaro.meetingcalendar.PreMeetingList;
import com.tortaro.meetingcalendar.SortableItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main panel for the review room screen.
 */
public class ReviewRoomScreen extends FilterCalloutPanel implements InvitationCallback {

    private static final Logger LOG = LoggerFactory.getLogger(ReviewRoomScreen.class);
    private static ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Review room screen"));
    public static final String CURR_MEETINGS = "CURR_MEETINGS";
    public static final String PREV_MEETINGS = "PREV_MEETINGS";

    public ReviewRoomScreen(Composite parent, int screen) {
        super(parent, screen);
        menuTabs.selectTab(CURR_MEETINGS);
        requestUpdate();
    }

    @Override
    public String getTitle() {
        return UiText.REVIEW_ROOM_TITLE.getDisplayText();
    }

    @Override
    public void addTabs() {
        addFilter(CURR_MEETINGS, UiText.REVIEW_ROOM_TAB_CURRENT);
        addFilter(PREV_MEETINGS, UiText.REVIEW_ROOM_TAB_COMPLETED);
        menuTabs.refreshLayout();
    }

    @Override
    public void unsubscribe() {
        super.unsubscribe();
        clearSelection();
        refreshHeader();
    }

    protected void showMeetings(
            MeetingList meetingList) {
        showMeetings(meetingList, true);
    }

    protected void showMeetings(
            MeetingList meetingList, boolean reloadFilter) {
        showMeetings(meetingList, reloadFilter, true);
    }

    @Override
    protected void refreshView(boolean reloadFilter, boolean animate) {
        splitMeetings(loadFromDatabase());
        showMeetings((MeetingList) getSelectedData(), reloadFilter, animate);
    }

    public void showMeetings(
            MeetingList meetingList, boolean reloadFilter, boolean animate) {
        super.showItems(meetingList == null ? new MeetingList() : meetingList, reloadFilter, animate);
    }

    @Override
    public void onDismissed() {
        if (canReload()) {
            SwtUtils.runOnUi((Runnable) () -> {
                refreshMeetingList();
                if (MainMenuPad.isShown()) {
                    showMeetings(loadFromDatabase(), false);
                }
            }, true);
        }
    }

    /** Reloads the review room list from the database. */
    private void refreshMeetingList() {
        MeetingListDownloader.getInstance().refreshList(true);
    }

    @Override
    public void onJoinClicked() {
        if (canReload()) {
            SwtUtils.runOnUi((Runnable) this::endRefresh, true);
        }
    }

    @Override
    public void onPopupShown() {
        if (canReload()) {
            SwtUtils.runOnUi((Runnable) () -> {
                if (MainMenuPad.isShown()) {
                    LOG.trace("Refreshing review room listing using database values");
                    showMeetings(MeetingListDownloader.getReviewRoomList(), false);
                }
            }, true);
        }
    }

    private MeetingList loadFromDatabase() {
        LOG.trace("Downloader thread returned nothing");
        MeetingList meetings = ServerDataUtils.getReviewMeetings(ItemFilter.FILES);
        if (meetings != null) {
            LOG.debug("Records returned from database: " + meetings.getMeetings().size());
        }
        return meetings;
    }

    private boolean canReload() {
        return MeetingType2.MEETING == MeetingListDownloader.getMeetingType()
                || MeetingType2.REVIEW_ROOM == MeetingListDownloader.getMeetingType();
    }

    @Override
    public MeetingType2 getViewModel() {
        return MeetingType2.REVIEW_ROOM;
    }

    protected ReviewRoomFilter createFilter() {
        ReviewRoomFilter filter = new ReviewRoomFilter();
        filter.setSortOrderByName(getCompany());
        filter.setCode(menuTabs.getSelectedId());
        filter.setValue((MeetingFilter) searchCategory);
        filter.setSelectable(filterToggle.isSelected());
        return filter;
    }

    protected void loadAndShow(MeetingList meetingList, boolean alignToTop) {
        executor.execute(() -> {
            splitMeetings(meetingList);
            showItems(meetingList, alignToTop, true, true);
        });
    }

    private void splitMeetings(MeetingList meetingList) {
        MeetingList current = new MeetingList();
        MeetingList prev = new MeetingList();
        if (meetingList == null) {
            return;
        }
        List<RemoteMeetingDetails> meetings = meetingList.getMeetings();
        for (int i = meetings.size() - 1; i > -1; i--) {
            if (LOG.isTraceEnabled()) {
                LOG.trace("Processing review room at index " + i);
            }
            classifyMeeting(meetings.get(i), current, prev);
            if (LOG.isTraceEnabled()) {
                LOG.trace("Processed review room at index " + i);
            }
        }
        itemsByTab.put(CURR_MEETINGS, current);
        itemsByTab.put(PREV_MEETINGS, prev);
    }

    private void classifyMeeting(RemoteMeetingDetails meeting, MeetingList current, MeetingList previous) {
        if (!matchesFilter(meeting)) {
            return;
        }
        String status = meeting.getStatus();
        Participant reviewer = fetchReviewerStatus(meeting.getId());
        ArrayList<Participant> attendees = new ArrayList<>(1);
        if (reviewer != null) {
            attendees.add(reviewer);
        }
        meeting.setAttendees(attendees);
        if ("C".equals(status) || (reviewer != null && reviewer.isReviewed())) {
            previous.addClosedRoom(meeting);
        } else if (meeting.isPublished()) {
            current.addForReviewRoom(meeting);
        } else {
            current.addDraftsRoom(meeting);
        }
    }

    private boolean matchesFilter(RemoteMeetingDetails meeting) {
        if (searchCategory != null) {
            return ((MeetingFilter) searchCategory).accepts(meeting);
        }
        return true;
    }

    private Participant fetchReviewerStatus(String meetingId) {
        String userId = AppContext.getLoginUser().getUserId();
        try {
            return ServerDataUtils.findAttendee(meetingId, userId, userId);
        } catch (RuntimeException e) {
            Throwable cause = e.getCause();
            if (cause instanceof SQLException) {
                LOG.warn(String.format(
                        "Current user probably not in review room %s.  Error code is %d.",
                        meetingId, ((SQLException) cause).getErrorCode()));
                return null;
            } else {
                throw e;
            }
        }
    }

    protected ReviewRoomListing createListing(FigureCanvas parent, MeetingList meetingList, ReviewRoomFilter filter,
            int maxRows) {
        String filterTab = menuTabs.getSelectedId();
        switch (filterTab) {
            case PREV_MEETINGS:
                return new CompletedRoomsListing(parent, meetingList, filter, maxRows);
            case CURR_MEETINGS:
            default:
                return new CurrentRoomsListing(parent, meetingList, filter, maxRows);
        }
    }

    private boolean hasSubscribedMeeting(MeetingList meetings) {
        if (meetings == null) {
            return false;
        }
        for (RemoteMeetingDetails next : meetings.getMeetings()) {
            if (createFilter().getSortOrder().accepts(next)) {
                long unreadCount = ConversationUtils.unreadCount(SubscriptionType.REVIEW_ROOM, next.getId());
                if (unreadCount > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    protected boolean isSelectedTabEmpty() {
        return isFilterEnabled(menuTabs.getSelectedId());
    }

    @Override
    protected SubscriptionType getSubscriptionType() {
        return SubscriptionType.REVIEW_ROOM;
    }

    @Override
    protected boolean isFilterEnabled(String filterTab) {
        return hasSubscribedMeeting((MeetingList) itemsByTab.get(filterTab));
    }

    @Override
    protected SearchScope getViewType() {
        return SearchScope.ReviewRooms;
    }

    @Override
    protected PreMeetingList createList(FigureCanvas parent, Object meetingList, SortableItem filter, int maxRows) {
        return createListing(parent, (MeetingList) meetingList, (ReviewRoomFilter) filter, maxRows);
    }

    @Override
    protected void showData(Object meetingList, boolean alignToTop) {
        loadAndShow((MeetingList) meetingList, alignToTop);
    }

    @Override
    protected SortableItem newModel() {
        return createFilter();
    }

    @Override
    public void showItems(Object meetingList, boolean reloadFilter, boolean animate) {
        showMeetings((MeetingList) meetingList, reloadFilter, animate);
    }

}
