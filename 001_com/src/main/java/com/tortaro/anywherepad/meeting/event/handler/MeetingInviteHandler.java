/*
 * Reacts to a network event by queueing an invitation check on a single background thread, then
 * setting the event's AtomicBoolean to true. The check skips absent or guest users and asks
 * DmsConnector for the user's latest hosted meeting. If an InvitationPopup for the same online
 * meeting is open, it reloads that popup; otherwise it waits until no dialog, wait window or
 * progress bar is showing and opens a new popup on the UI thread. Meeting ids already handled are
 * kept per user in a static map, and no new popup opens for an id found there.
 */
package com.tortaro.anywherepad.meeting.event.handler;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.WaitWindow;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dialog.DialogRegistry;
import com.tortaro.anywherepad.meeting.InvitationPopup;
import com.tortaro.anywherepad.meeting.RemoteMeetingDetails;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.meeting.event.data.BackgroundEvent;
import com.tortaro.anywherepad.response.RemoteMeetingResponse;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MeetingDetailView;
import com.tortaro.anywherepad.ui.dialog.MenuBarModel;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.NetworkEvent;
import com.tortaro.azelf.event.handler.NetworkEventHandler;
import com.tortaro.azelf.view.View;
import com.tortaro.menu.TooltipManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingInviteHandler extends NetworkEventHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(MeetingInviteHandler.class);
    /**
     * Lists of meeting ids, keyed by user id, that already got a popup or a popup reload; nothing
     * in this class ever clears it.
     */
    private static final Map<String, List<String>> invitedMeetingIds = new HashMap<>();
    /**
     * With one worker thread, checks run one at a time in submission order, so a check stuck in
     * the wait loop delays every later one.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public void handleEvent(NetworkEvent event) {
        // The cast expects a BackgroundEvent; any other payload throws here, before the try, so
        // nothing is queued and the flag stays unset.
        AtomicBoolean backgroundBoolean = (AtomicBoolean)
                ((BackgroundEvent)event.getEventData()).get("backgroundBoolean");
        try {
            // The returned Future is dropped, so the log call is the only record of a failure;
            // returning null makes the lambda a Callable, which may rethrow.
            executor.submit(() -> {
                try {
                    checkForInvites();
                } catch (Throwable t) {
                    LOGGER.error("[Meeting Invite] Meeting invites check failed", t);
                    throw t;
                }
                return null;
            });
        } finally {

            // Set once the task is queued, not when the check ends; the finally sets it even if
            // submit throws.
            if (backgroundBoolean != null) {
                backgroundBoolean.set(true);
            }
        }
    }

    private void checkForInvites() {
        try {
            Thread.sleep(1000);
            LOGGER.info("Started meeting invites checking.");
            boolean hasValidMeetingToInvite = false;
            Map<String, RemoteMeetingResponse> meetingModels = new HashMap<>();
            final User loginUser = AppContext.getLoginUser();
            if (loginUser == null || loginUser.isGuest()) {
                LOGGER.info("[Meeting Invite] Ignoring check meeting, user is {}",
                        loginUser != null ? " guest " : null);
                return;
            }

            String userID = loginUser.getUserId();
            try {
                // Fills meetingModels and reports whether a meeting qualifies; an exception is
                // logged and counts as false, so no popup is shown.
                hasValidMeetingToInvite = DmsConnector.fetchLatestHostedMeeting(userID, meetingModels);
            } catch (Exception ex) {
                LOGGER.error("[Meeting Invite] Unable to get latest hosted meeting", ex);
            }

            if (hasValidMeetingToInvite) {
                // Relies on the connector storing the model under the user's id whenever it
                // returns true.
                RemoteMeetingResponse model = meetingModels.get(userID);
                List<String> listForUser = getInvitedList(userID);
                RemoteMeetingDetails updatedMeeting = model.getMeetingDetails();

                if (null == updatedMeeting) {
                    LOGGER.info("[Meeting Invite] Meeting Details returned is null.");
                    return;
                }
                String meetingId = updatedMeeting.getId();
                // Check if the invitation popup has been shown.
                if (InvitationPopup.isShowing()) {
                    LOGGER.info("[Meeting Invite] Invitation Popup is already Open.");
                    // While a popup is open, no second one is queued; if it shows the same online
                    // meeting, it is reloaded and the id is recorded, which can add one id more
                    // than once.
                    final RemoteMeetingDetails meetingDetails = InvitationPopup.getMeetingDetails();
                    // If the Updated Meeting is same as the one being displayed
                    if (meetingDetails.getOnlineMeetingId()
                            .equals(updatedMeeting.getOnlineMeetingId())) {
                        // reload the popup with updated meeting model
                        InvitationPopup.setMeetingModel(model);
                        listForUser.add(meetingId);
                    }

                    return;
                }

                if (listForUser.contains(meetingId)) {
                    LOGGER.warn("[Meeting Invite] Will not open Meeting Invitation {}."
                            + " User already invited/joined.", meetingId);
                    return;
                }

                LOGGER.info("Invitation popup has been queued.");

                final View mainMenu =
                        Application.getLiaison().getViewManager().getViewById(MenuBarModel.class.toString());
                final TooltipManager tooltipManager =
                        mainMenu == null ? null : ((MainMenuPad)mainMenu.getNativeView())
                                .getTooltipManager();
                if (tooltipManager != null) {
                    tooltipManager.setExecutionBlocked(true);
                }

                // Polls once a second with no timeout, holding the executor's only thread until
                // the screen is clear.
                while (DialogRegistry.getInstance().hasOpenDialogs()
                        || WaitWindow.isShowing()
                        || ProgressBarDialog.isShowing()) {
                    Thread.sleep(1000);
                }

                // After the wait the user may have logged out; tooltips are unblocked before
                // leaving.
                if (AppContext.getLoginUser() == null) {
                    LOGGER.info(
                            "User has already logged out when the popup is about to be shown."
                            + " Not showing popup.");
                    if (tooltipManager != null) {
                        tooltipManager.setExecutionBlocked(false);
                    }
                    return;
                }

                MeetingListDownloader.forceRefresh();

                // Recorded before the popup shows, so later checks do not open it again.
                listForUser.add(meetingId);
                markInvited(meetingId);
                // Blocks until the popup can be acquired; the dispose callback below releases it,
                // pairing each acquire with one release.
                InvitationPopup.awaitAcquire();
                LOGGER.info("[Meeting Invite] Launching meeting invitation {}", meetingId);
                SwtUtils.runOnUi(() -> {
                    InvitationPopup invitationPopup = new InvitationPopup(model);
                    if (tooltipManager != null) {
                        tooltipManager.setExecutionBlocked(false);
                        invitationPopup.addCloseCallback(tooltipManager::scheduleNext);
                    }
                    invitationPopup.addDisposeCallback(InvitationPopup::release);
                    invitationPopup.show();
                }, false);
            }
        } catch (Throwable e) {
            // Rethrows the original throwable unwrapped, including InterruptedException from the
            // sleeps; the throw keyword only satisfies the compiler, since the call never returns.
            throw rethrowUnchecked(e);
        }
    }

    public static List<String> getInvitedList(String userID) {
        // Creates an empty list on a user's first lookup and returns the stored list itself, so
        // changes callers make persist in the map.
        return invitedMeetingIds.computeIfAbsent(userID, s -> new ArrayList<>());
    }

    // Repopulates the meeting details view if it currently shows the given meeting.
    private void markInvited(String meetingId) {
        MeetingDetailView detailView = MainMenuPad.getInstance()
                .findView(MeetingDetailView.class);
        if (detailView != null && meetingId.equals(detailView.getRemoteMeetingId())) {
            SwtUtils.runOnUi(detailView::populate, true);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
