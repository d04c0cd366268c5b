package com.tortaro.calendar.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting3.MeetingOccurrence;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;

/**
 * The meetings the list download finds after a sign-in reach the meeting list on screen when the downloader
 * reports its success (onPopupShown), without another tab being clicked.
 */
public class MeetingListArrivalTest {

    private final String home = System.getProperty("user.home");
    private final Map<String, String> sysPars = AppContext.getSysParMap();
    private final boolean offline = AppContext.isDmsOffline();

    @After
    public void cleanUp() throws Exception {
        MeetingListDownloader.getInstance().updateOngoingMeetings(null);
        MeetingListDownloader.resumeUpdates();
        TestDevice.closeMainWindow(home);
        AppContext.setSysParMap(sysPars);
        AppContext.setDmsOffline(offline);
        TestDevice.deleteRows("SERVER_ID = ?", "S-M2L", "MEETING_SCHED", "MEETING_SCHED_AGENDA",
                "MEETING_SCHED_AGENDA_FILE", "MEETING_SCHED_SCHEDULE", "DMS_USER");
        TestDevice.signOut();
    }

    @Test
    public void meetingsFoundAfterSignInAreListed() throws Exception {
        // as AnywherePadMain starts, then the main menu as SwtUtils opens MAIN_MENU_PAD after a sign-in
        TestDevice.startSignedIn("S-M2A");
        AppContext.getLoginUser().setName("Ann Lee");
        AppContext.setSysParMap(new HashMap<>());
        SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
        TestDevice.runQueued();
        MeetingScheduleScreen screen = TestDevice.find(SwtUtils.mainComposite, MeetingScheduleScreen.class).get(0);
        assertTrue("nothing listed yet", rows(screen).isEmpty());
        // the download's own passes stay out of it
        MeetingListDownloader.pauseUpdates();

        // the downloader finds a meeting starting in an hour and reports its success
        RemoteMeetingDetails meeting = TestDevice.boardMeeting("M-M2A");
        meeting.setSchedule(String.valueOf(System.currentTimeMillis() + 3600000L));
        meeting.setDuration("60");
        MeetingList found = new MeetingList();
        found.addMeeting(meeting);
        MeetingListDownloader.getInstance().updateOngoingMeetings(found);
        MeetingListDownloader.getInstance().fireSuccess();

        long end = System.currentTimeMillis() + 10000;
        while (rows(screen).isEmpty() && System.currentTimeMillis() < end) {
            TestDevice.runQueued();
        }
        assertFalse("the meeting is listed", rows(screen).isEmpty());
    }

    /**
     * Of the meetings the list download stored, only a live one (the DMS's list of meetings being hosted) is in
     * progress; the others are upcoming.
     */
    @Test
    public void onlyALiveMeetingIsInProgress() throws Exception {
        TestDevice.startSignedIn("S-M2L");
        AppContext.getLoginUser().setName("Ann Lee");
        AppContext.setSysParMap(new HashMap<>());
        // online, as a sign-in leaves it (offline no meeting is live)
        AppContext.setDmsOffline(false);
        MeetingList stored = new MeetingList();
        stored.addMeeting(meetingInAnHour("M-M2B", "Budget"));
        stored.addMeeting(meetingInAnHour("M-M2L", "Launch"));
        ServerDataUtils.saveMeetings(stored, false, false, AppContext.getLoginUser());
        SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
        TestDevice.runQueued();
        MeetingScheduleScreen screen = TestDevice.find(SwtUtils.mainComposite, MeetingScheduleScreen.class).get(0);
        MeetingListDownloader.pauseUpdates();

        // Launch is being hosted
        MeetingList live = new MeetingList();
        live.addMeeting(meetingInAnHour("M-M2L", "Launch"));
        MeetingListDownloader.getInstance().updateOngoingMeetings(live);
        MeetingListDownloader.getInstance().fireSuccess();

        long end = System.currentTimeMillis() + 10000;
        while (titles(screen, MeetingTimeframe.ONGOING).isEmpty() && System.currentTimeMillis() < end) {
            TestDevice.runQueued();
        }
        assertEquals(Arrays.asList("Launch"), titles(screen, MeetingTimeframe.ONGOING));
        assertEquals(Arrays.asList("Budget"), titles(screen, MeetingTimeframe.UPCOMING));
    }

    private static RemoteMeetingDetails meetingInAnHour(String id, String title) {
        RemoteMeetingDetails meeting = TestDevice.boardMeeting(id);
        meeting.setTitle(title);
        meeting.setSchedule(String.valueOf(System.currentTimeMillis() + 3600000L));
        meeting.setDuration("60");
        return meeting;
    }

    /** The titles of the meetings the screen's current meetings list shows in the section. */
    private static List<String> titles(MeetingScheduleScreen screen, MeetingTimeframe section) {
        List<MeetingOccurrence> sessions = ((MeetingListFigure) screen.getPreMeetingList()).meetingsByState.get(section);
        return sessions == null ? new ArrayList<>()
                : sessions.stream().map(session -> session.getMeeting().getTitle()).collect(Collectors.toList());
    }

    /** The meeting rows the screen's list shows. */
    private static List<CalendarView> rows(MeetingScheduleScreen screen) {
        return screen.getPreMeetingList() == null ? new ArrayList<>()
                : TestDevice.find(screen.getPreMeetingList(), CalendarView.class);
    }
}
