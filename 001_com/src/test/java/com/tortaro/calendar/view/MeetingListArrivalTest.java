package com.tortaro.calendar.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.MeetingList;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * M2: the meetings the list download finds after a sign-in reach the meeting list on screen when the downloader
 * reports its success (onPopupShown), without another tab being clicked.
 */
public class MeetingListArrivalTest {

    private final String home = System.getProperty("user.home");
    private final Map<String, String> sysPars = AppContext.getSysParMap();

    @After
    public void cleanUp() {
        MeetingListDownloader.getInstance().updateOngoingMeetings(null);
        MeetingListDownloader.resumeUpdates();
        TestDevice.closeMainWindow(home);
        AppContext.setSysParMap(sysPars);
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

    /** The meeting rows the screen's list shows. */
    private static List<CalendarView> rows(MeetingScheduleScreen screen) {
        return screen.getPreMeetingList() == null ? new ArrayList<>()
                : TestDevice.find(screen.getPreMeetingList(), CalendarView.class);
    }
}
