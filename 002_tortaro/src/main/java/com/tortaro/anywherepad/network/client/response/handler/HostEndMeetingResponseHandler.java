/*
 * Tears down this client's meeting session when the host ends the meeting. It saves any open
 * post-it, closes the update prompt and notifies the response event manager. It then closes the
 * connection, sends the leave message and disposes the viewer, browser and dialog. It runs a final
 * annotation sync and stops ad hoc downloads. Last, on the display thread, it shows a notice, logs
 * in again and opens the main menu.
 */
package com.tortaro.anywherepad.network.client.response.handler;

import com.tortaro.anywherepad.constants.ScreenId;
import com.tortaro.anywherepad.login.LoginUtils;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.client.response.IncomingResponseHandler;
import com.tortaro.anywherepad.ui.screen.MeetingUpdatedPrompt;
import com.tortaro.anywherepad.ui.screen.ViewerPanel;
import com.tortaro.anywherepad.ui.utils.ResourceUtils;
import com.tortaro.anywherepad.utils.AdhocFileDownloadUtil;
import com.tortaro.anywherepad.utils.BrowserUtils;
import com.tortaro.anywherepad.utils.SWTUtils;
import com.tortaro.owlpad.dms.annot.sync.AnnotationsSynchronizer;
import com.tortaro.owlpad.ui.screen.viewer.annot.postit.PostItModalHandler;

import java.io.IOException;

/**
 * Handles the host ending the meeting.
 */
public class HostEndMeetingResponseHandler extends IncomingResponseHandler {
    /**
     * Constructor.
     * 
     * @param netMessageCode - message code.
     * @param response - response message.
     * @param client - This relayMeetingClient.
     */
    public HostEndMeetingResponseHandler(int netMessageCode, Object response, OutgoingClientConnection client) {
        super(netMessageCode, response, client);
    }

    /**
     * Handles closing of a relayMeetingClient.
     * 
     * @param netMessageCode - message code.
     * @param response - response message.
     */
    protected void processResponse(int netMessageCode, Object response) {
        try {
            // Any failure while saving the post-it is swallowed, so the teardown below still runs.
            PostItModalHandler.getInstance().doSaveCurrentPostitAnnotation(true);
        } catch (Exception e) {}

        SWTUtils.execute(new Runnable() {
            public void run() {
                MeetingUpdatedPrompt.getInstance().closeShell();
            }
        }, false);

        // Listeners are told the meeting ended before the connection is closed.
        getClient().getResponseEventManager().processHostEndMeeting(getClient());

        try {
            getClient().close(true);
            getClient().sendLeaveMeeting();
            SWTUtils.getViewer().dispose();
            BrowserUtils.disposeBrowser();
            // The shared dialog field is set back to null after disposal, so later checks see no
            // open dialog.
            if (SWTUtils.dialogShell != null) {
                SWTUtils.dialogShell.dispose();
                SWTUtils.dialogShell = null;
            }
            AnnotationsSynchronizer.doPeriodicSync(true);
            AdhocFileDownloadUtil.stopDownloads();

            // syncExec blocks this thread until the notice, re-login and screen switch have run on
            // the display thread.
            SWTUtils.getShell().getDisplay().syncExec(new Runnable() {
                public void run() {
                    SWTUtils.displayMessage(ResourceUtils.getMessage("viewer.dialog.hosting_stop.title"),
                        ResourceUtils.getMessage("viewer.dialog.hosting_stop.prompt"));
                    LoginUtils.doRelogin();
                    ViewerPanel.removeControlListener();
                    SWTUtils.open(ScreenId.MAIN_MENU_PAD);
                }
            });

        } catch (IOException ioe) {
            // Only IOException is caught: if close or sendLeaveMeeting throws it, every later step
            // is skipped, including the return to the main menu.
            getLogger().debug("Error in closing client.", ioe);
        }
    }
}
