package com.tortaro.anywherepad.logout;

import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.meeting.InvitationCallback;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.meeting3.MeetingType2;
import com.tortaro.anywherepad.session2.SessionEvent;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.model.IModel;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

/**
 * After a logout the next sign-in in the same running client gets a bulk download of its own: the logout stops
 * the meeting list downloader, so the next sign-in's meeting screen starts it again with a new bulk downloader, whose
 * start (the main menu's prompt step) launches its worker instead of finding the previous user's cancelled one.
 */
public class BulkDownloadAfterLogoutTest {

    private final String home = System.getProperty("user.home");
    private final Map<String, String> sysPars = AppContext.getSysParMap();

    @After
    public void cleanUp() {
        MeetingListDownloader.getInstance().resumeBulkDownload();
        MeetingListDownloader.stopDownloadLoop();
        TestDevice.closeMainWindow(home);
        AppContext.setSysParMap(sysPars);
        TestDevice.signOut();
    }

    @Test
    public void theNextSignInStartsItsOwnBulkDownload() throws Exception {
        TestDevice.startSignedIn("S-M4");
        Map<String, String> bulk = new HashMap<>();
        bulk.put("BULK_DOWNLOAD_MTG", "Y");
        bulk.put("BULK_DOWNLOAD_MTG_DAYS", "30");
        bulk.put("NO_BULK_DL_MTG_LIMIT", "10");
        bulk.put("NO_BULK_DL_MTG_FILE_LIMIT", "20");
        AppContext.setSysParMap(bulk);
        InvitationCallback meetingScreen = new InvitationCallback() {
            public void onDismissed() {
            }

            public void onPopupShown() {
            }

            public void onJoinClicked() {
            }

            public MeetingType2 getViewModel() {
                return MeetingType2.MEETING;
            }
        };
        // the first sign-in's main menu; it hides at the logout, which cancels that bulk download
        MeetingListDownloader.addListener(meetingScreen);
        MeetingListDownloader.getInstance().resumeBulkDownload();
        new LogoutHandler().handleEvent((LogicEvent) Events.newLogicEvent(AppEventCode.LOGOUT,
                new SessionEvent(false, false, false, "S-M4"), IModel.class).build());
        TestDevice.runQueued();

        // the next sign-in's main menu, then its prompt step
        TestDevice.signIn("8", "S-M4");
        MeetingListDownloader.addListener(meetingScreen);
        MeetingListDownloader.getInstance().suspendBulkDownload();

        assertTrue("the bulk download's worker runs", Thread.getAllStackTraces().keySet().stream()
                .anyMatch(t -> t.getName().startsWith("Bulk Downloader-") && t.isAlive()));
    }
}
