/*
 * Handles leaving a meeting from the viewer menu. A host gets an SWT dialog offering cancel, leave
 * or end, and the choice is routed to leaveMeeting; any other client leaves at once. leaveMeeting
 * clears the joined flag and sends the leave message, and ends a remote meeting when asked. It
 * then tears down the viewer, browser and dialog shell, syncs annotations and stops downloads, and
 * when redirecting it logs in again and opens the main menu.
 */
package com.tortaro.owlpad.ui.listeners.action;

import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.utils.AdhocFileDownloadUtil;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.DMSUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.anywherepad.utils.TaskSWT;
import com.tortaro.owlpad.dms.annot.sync.AnnotationsSynchronizer;
import com.tortaro.owlpad.pref.UserPreference;
import com.tortaro.owlpad.ui.listeners.state.ActionStateListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class LeaveMeetingItemStateListener extends ActionStateListener {

    private static final String TEXT_INFO = "viewer.dialog.exit_meeting.prompt";
    private static final String TEXT_END_MEETING = "viewer.dialog.exit_meeting.end_meeting.text";
    private static final String TEXT_CANCEL = "viewer.dialog.exit_meeting.cancel.text";
    private static final String TEXT_LEAVE_MEETING = "viewer.dialog.exit_meeting.leave_meeting.text";
    private static final String DIALOG_TITLE = "viewer.dialog.exit_meeting.title";

    private static final Log logger = LogFactory.getLog(LeaveMeetingItemStateListener.class);

    /**
     * One fair permit guards the host dialog. doSelectItem uses tryAcquire, so a selection made
     * while the dialog is showing is dropped rather than queued. The runnable releases the permit
     * after the dialog, and any leave it triggers, has returned.
     */
    private static Semaphore dialogLock = new Semaphore(1, true);

    @Override
    public void doSelectItem() {
        OutgoingClientConnection client = OutgoingClientConnection.getClient();
        // A null client falls through to the else branch, which still calls leaveMeeting, so the
        // local teardown still happens.
        if (client != null && client.isHost()) {
            if (dialogLock.tryAcquire()) {
                SWTUtils.execute(new Runnable() {

                    @Override
                    public void run() {
                        showExitMeetingDialog();
                        dialogLock.release();
                    }
                }, true);
            }
        } else {
            LeaveMeetingItemStateListener.leaveMeeting(true, false);
        }
    }

    private static void sendLeaveMeeting() {
        OutgoingClientConnection client = OutgoingClientConnection.getClient();
        if (client != null) {
            client.sendLeaveMeeting();
        }
    }

    /**
     * The preference is saved before any network call, so the joined flag is already cleared when
     * the later steps run.
     */
    public static void leaveMeeting(final boolean redirect, boolean endMeeting) {
        final UserPreference userPref = UserPreference.getInstance();
        userPref.setJoinedNotExit(false);
        userPref.savePref();

        OutgoingClientConnection client = OutgoingClientConnection.getClient();

        // Every branch sends the leave message. The only extra step is for a host ending a remote
        // meeting, which is also ended through DMSUtils; an IOException there is logged and the
        // teardown continues.
        if (redirect && client != null && client.isHost()) {
            if (endMeeting) {
                sendLeaveMeeting();
                if (client.isRemoteMeeting()) {
                    try {
                        DMSUtils.doEndRemoteMeeting(client.getMeetingInfo().getMeetingId());
                    } catch (IOException e) {
                        logger.error("Error ending meeting");
                    }
                }
            } else {
                sendLeaveMeeting();
            }
        } else {
            sendLeaveMeeting();
        }

        // Teardown runs whether or not redirect is set.
        SWTUtils.getViewer().dispose();
        BrowserUtils.disposeBrowser();

        if (SWTUtils.dialogShell != null) {
            SWTUtils.dialogShell.dispose();
            SWTUtils.dialogShell = null;
        }

        // synchronize the annotations before leaving the meeting
        AnnotationsSynchronizer.doPeriodicSync(true);

        AdhocFileDownloadUtil.stopDownloads();

        if (redirect) {
            // syncExec blocks until the relogin and the opening of the main menu have finished on
            // the display thread.
            SWTUtils.getShell().getDisplay().syncExec(new Runnable() {
                @Override
                public void run() {
                    LoginUtils.doRelogin();
                    SWTUtils.open(ScreenId.MAIN_MENU_PAD);
                }
            });
        }
    }

    /**
     * Leaves without ending the meeting.
     */
    public static void leaveMeeting(final boolean redirect) {
    	leaveMeeting(redirect, false);
    }

    /**
     * Runs the options dialog through SWTUtils.execute and reads the dialog's open() value back
     * from the task, returning it as an int.
     */
    public static int optionsSWT(final String aMsg, final String aTitle, final Map<Integer, Object> options, final Object... args) {
        TaskSWT task = new TaskSWT() {
            public void run() {
                setResult(SWTUtils.getOptionsMsg(aTitle, aMsg, options, args).open());
            }
        };
        
        SWTUtils.execute(task, false);
        
        return (Integer)task.getResult();
    }

    public static void showExitMeetingDialog() {
    	Map<Integer, Object> options = new HashMap<Integer, Object>();
    	// option ids: 1 = cancel, 7 = leave meeting, 8 = end meeting
    	options.put(1, TEXT_CANCEL);
    	options.put(7, TEXT_LEAVE_MEETING);
    	options.put(8, TEXT_END_MEETING);
    	
    	int option = optionsSWT(TEXT_INFO, DIALOG_TITLE, options);
        
        // Any other value, including the cancel id, leaves the meeting state untouched.
        if (option == 7) {
            LeaveMeetingItemStateListener.leaveMeeting(true, false);
        } else if (option == 8) {
            LeaveMeetingItemStateListener.leaveMeeting(true, true);
        }
    }
}
