package com.tortaro.anywherepad.meeting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.StandInDms;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.response.RemoteMeetingResponse;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.notify.MeetingWindowManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.remotemeeting.HostRemoteMeetingHandler;
import com.tortaro.remotemeeting.HostRemoteMeetingParams;

import java.io.File;

import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Test;

/**
 * Against the DMS stand-in: bob, on the main menu's meeting list, joins the meeting alice hosts from its
 * invitation popup (Join: JoinSelectionListener, which leaves any meeting and joins the invited one) and then leaves
 * it: the content area shows the meeting list again, as after a join from the meeting detail, instead of a main menu
 * made anew without its start-up steps (MainMenuPad.layout runs them only after a sign-in).
 */
public class InvitationJoinReturnTest {

    private static final String QUARTERLY = "00000000-0000-0000-0000-000000003001";

    private final String home = System.getProperty("user.home");
    private final MeetingList before = MeetingListDownloader.getOngoingMeetings();
    private boolean closingDialogs;

    @After
    public void cleanUp() {
        closingDialogs = false;
        InvitationPopup.hide();
        MeetingListDownloader.stopDownloadLoop();
        MeetingListDownloader.getInstance().updateOngoingMeetings(before);
        TestDevice.closeMainWindow(home);
        StandInDms.stop();
    }

    @Test
    public void leavingAMeetingJoinedFromTheInvitationShowsTheMeetingList() throws Exception {
        StandInDms.start();
        TestDevice.openDatabaseAndQueries();
        StandInDms.signInAlice();
        // alice hosts the Quarterly Board Meeting, as MeetingStarter asks the DMS to
        String meetingId = new HostRemoteMeetingHandler().hostMeeting(HostRemoteMeetingParams.create(QUARTERLY, null))
                .get().getValue().getStatus();
        StandInDms.signIn("bob@example.org", "Welcome1");
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        // the main menu as a sign-in opens it (LoginManager.onLoginSucceeded), on its meeting list
        TestDevice.openMainWindow();
        MainMenuPad.setActive(true);
        SwtUtils.openScreen(Screen.MAIN_MENU_PAD);
        runQueuedClosingDialogs();
        assertTrue("the meeting list shows", MainMenuPad.isMeetingShowing());
        // the invitation to alice's meeting, as MeetingInviteHandler shows it
        MeetingListDownloader.refreshMeetings();
        RemoteMeetingDetails invited = MeetingListDownloader.getOngoingMeetings().getMeetings().stream()
                .filter(m -> m.getId().equals(meetingId)).findFirst().orElse(null);
        assertNotNull("alice's meeting is live", invited);
        RemoteMeetingResponse model = new RemoteMeetingResponse();
        model.setMeetingDetails(invited);
        InvitationPopup popup = new InvitationPopup(model);
        popup.show();

        new JoinSelectionListener(popup).widgetSelected(null);
        runQueuedClosingDialogs();
        MeetingWindowManager.leaveMeeting(true, false);
        runQueuedClosingDialogs();

        assertTrue("the meeting list shows again", MainMenuPad.isMeetingShowing());
    }

    /** Runs what is queued; a prompt or dialog that comes up over the main window is closed. */
    private void runQueuedClosingDialogs() {
        closingDialogs = true;
        Runnable closer = new Runnable() {
            public void run() {
                for (Shell shell : SwtUtils.getDisplay().getShells()) {
                    if (shell != SwtUtils.getMainShell() && !shell.isDisposed() && shell.isVisible()) {
                        shell.close();
                    }
                }
                if (closingDialogs) {
                    SwtUtils.getDisplay().timerExec(300, this);
                }
            }
        };
        SwtUtils.getDisplay().timerExec(300, closer);
        TestDevice.runQueued();
        closingDialogs = false;
        SwtUtils.getDisplay().timerExec(-1, closer);
    }
}
