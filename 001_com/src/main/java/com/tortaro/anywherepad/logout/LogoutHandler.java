/*
 * Signs the user out when a session event arrives, doing the work through SwtUtils.runOnUi.
 * handleEvent unpacks the event flags and passes them to logout. logout may first ask the user to
 * confirm and to upload pending annotations, then stops background services and clears account
 * data when asked or when offline storage is disallowed. It then resets conversations, browser
 * sessions and meeting state. The server-side sign-out is submitted as a LogoutCallable, and a
 * final UI step clears preferences, uploads logs, closes windows and can open the login screen; a
 * refusal before stopServices leaves the session untouched.
 */
package com.tortaro.anywherepad.logout;

import com.tortaro.anywherepad.BuilderFactory;
import com.tortaro.anywherepad.IdleSessionTimer;
import com.tortaro.anywherepad.account2.User;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.conversation2.ConversationManager;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.diagnostics.LogUploader;
import com.tortaro.anywherepad.diagnostics.UploadEvent;
import com.tortaro.anywherepad.events.PostBoxEventCode;
import com.tortaro.anywherepad.events.postbox.data.PostBoxEventData;
import com.tortaro.anywherepad.announcement.AnnouncementRegistry;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.session2.SessionEvent;
import com.tortaro.anywherepad.meeting.InvitationPopup;
import com.tortaro.anywherepad.meeting.MeetingListDownloader;
import com.tortaro.anywherepad.network.async.RequestSubmitter;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.notify.MeetingLeaver;
import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.preferences.UserPreferences;
import com.tortaro.richtext.BareText;
import com.tortaro.upload.sync.UploadSynchronizer;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.azelf.model.IModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles logout/signout.
 */
public class LogoutHandler extends LogicEventHandler {
    private static final Logger log = LoggerFactory.getLogger(LogoutHandler.class);

    /**
     * The cast assumes every event routed here carries SessionEvent data.
     */
    public void handleEvent(LogicEvent event) {
        SessionEvent eventData = (SessionEvent) event.getEventData();
        SwtUtils.runOnUi((Runnable) () -> logout(eventData.isConfirmRequired(), eventData.isDeleteData(),
                eventData.isShowLoginScreen(), eventData.getServerId()), true);
    }

    /**
     * The sign-out prompt appears only when both confirmRequired and deleteData are set, and the
     * annotation upload step runs whenever deleteData is set; serverId is handed to AppContext
     * when the login user is cleared.
     */
    private void logout(boolean confirmRequired, boolean deleteData, boolean showLoginScreen,
            String serverId) {
        if (confirmRequired && deleteData && !confirmSignOut()) {
            return;
        }

        if (deleteData && !confirmUploadAnnotations()) {
            return;
        }

        // Read before stopServices, which sets the login user to null; this captured reference,
        // possibly null, is what the data-clearing steps below receive.
        User user = AppContext.getLoginUser();

        if (user != null) {
            log.info(String.format("Logging out, user: %s. isGuest: %s",
                    LogUploader.maskString(user.getLoginId()), user.getIsGuest()));
        }

        stopServices(serverId);

        // Delete-data runs on its own thread through a progress task. Otherwise, with the offline
        // storage parameter on, local state is cleared inline, and a failure is only logged so
        // logout goes on.
        if (deleteData) {
            deleteAccountDataAsync(user);
        } else if (SysPar.DISALLOW_OFFLINE_STORAGE.isEnabled()) {
            log.info("Deleting local app data since DISALLOW_OFFLINE_STORAGE is enabled ...");
            try {
                new LoginManager().clearLoginStateFor(user, true);
            } catch (Exception e) {
                log.error("Unable to delete local data of account with DISALLOW_OFFLINE_STORAGE=Y.", e);
            }
        }

        ConversationManager.getInstance().reset();

        Browser.clearSessions();

        MainMenuPad mainMenuPad = MainMenuPad.getInstance();
        if (mainMenuPad != null) {
            mainMenuPad.setDirty(true);
        }

        // If the viewer is open, the meeting is left before the sign-out request is submitted.
        if (SwtUtils.isViewerOpen()) {
            new MeetingLeaver().leaveMeeting(true, false);
        }

        // The network sign-out is submitted and not awaited before the final UI step is queued.
        RequestSubmitter.submit(new LogoutCallable(this));

        // load the login screen
        SwtUtils.runOnUi(() -> {
            // Preferences are cleared before logs upload and windows close, and the online flag is
            // set back to true at the very end.
            UserPreferences.getInstance().clear();
            LogUploader.uploadLogs(UploadEvent.LOGOUT);
            SwtUtils.closeMainMenu();
            BrowserLauncher.closeWebBrowser();
            if (showLoginScreen) {
                SwtUtils.openScreen(Screen.LOGIN_SCREEN);
            }
            SwtUiUtils.dismissBanner();
            LoginManager.setOnline(true);
        }, true);
    }

    /**
     * Returns true as soon as an annotation upload succeeds. Example: the first upload fails, the
     * user picks retry, the second succeeds, and the result is true. Picking clear offline data
     * returns true only if the discard warning is also accepted; cancel, or any other value such
     * as the -1 left when no choice button ran, returns false and aborts logout.
     */
    private boolean confirmUploadAnnotations() {
        boolean finished = false;
        // step is 1 only for the first upload and 0, the failure prompt, on every later pass; the
        // loop ends only when an upload reports success.
        for (int step = 1; !finished;) {
            switch (step) {
                case 1:
                    finished = uploadAnnotations(MessageKey.LOGOUT_DELETE_DATA_SIGNING_OUT.getText());
                    step = 0;
                    break;
                case 0:
                    int choice = askUploadFailureChoice();
                    if (choice == 2) { // retry
                        // The retry shows a different progress message from the first attempt.
                        finished = uploadAnnotations(MessageKey.LOGOUT_DELETE_DATA_UPLOAD_ANNOATION.getText());
                    } else if (choice == 1) {
                        return askDiscardOfflineData() == 1;
                    } else { // cancel
                        return false;
                    }
                    break;
            }
        }
        return true;
    }

    /**
     * Runs a full upload sync inside a progress task showing message; an interrupt or a failure
     * inside the sync is logged and reported as false, like an unsuccessful sync.
     */
    private boolean uploadAnnotations(final String message) {
        try {
            return BuilderFactory.<Boolean> newTaskBuilder(message)
                    .runForResult(new FutureTask<>(() -> UploadSynchronizer.getInstance().syncAll()));
        } catch (InterruptedException | ExecutionException e) {
            log.error("Something went wrong while uploading annotations.", e);
            return false;
        }
    }

    private int askUploadFailureChoice() {
        // Starts at -1, so closing the dialog without a choice button leaves a value the caller
        // treats as cancel. Values are 0 for cancel, 1 for clear offline data and 2 for retry; the
        // diagnose button sets none.
        AtomicInteger choice = new AtomicInteger(-1);
        List<DialogButton> buttons = new ArrayList<>();
        buttons.add(new DialogButton(() -> choice.set(0), UiText.GEN_BUTTON_CANCEL.getText()));
        buttons.add(DialogFactory.diagnoseButton(false, false));
        buttons.add(new DialogButton(() -> choice.set(1),
                UiText.LOGOUT_DELETE_DATA_CLEAR_OFFLINE_DATA.getText()));
        buttons.add(new DialogButton(() -> choice.set(2),
                UiText.LOGOUT_DELETE_DATA_RETRY_UPLOAD.getText(), true, true));
        DialogFactory
                .createBuilderDefault(SwtUtils.getMainShell(), buttons,
                        MessageKey.LOGOUT_DELETE_DATA_UPLOAD_FAIL,
                        MessageKey.LOGOUT_DELETE_DATA_UPLOAD_FAIL_MESSAGE)
                .setImage(DialogFactory.getSystemImage(SWT.ICON_ERROR)).build()
                .open();
        // Read after open returns, so it holds whichever choice callback ran last.
        return choice.get();
    }

    /**
     * Returns 1 only when the discard button ran; cancel gives 0, and closing without a button
     * leaves -1.
     */
    private int askDiscardOfflineData() {
        AtomicInteger choice = new AtomicInteger(-1);
        List<DialogButton> buttons = new ArrayList<>();
        buttons.add(new DialogButton(() -> choice.set(0), UiText.GEN_BUTTON_CANCEL.getText(), true, true));
        buttons.add(new DialogButton(() -> choice.set(1),
                UiText.LOGOUT_DELETE_DATA_DISCARD_OFFLINE_DATA.getText()));
        DialogFactory
                .createBuilderDefault(SwtUtils.getMainShell(), buttons,
                        MessageKey.LOGOUT_DELETE_DATA_CLEAR, MessageKey.LOGOUT_DELETE_DATA_CLEAR_MESSAGE)
                .setImage(DialogFactory.getSystemImage(SWT.ICON_WARNING)).build()
                .open();
        return choice.get();
    }

    /**
     * Stops background work in a fixed order: caches, upload sync, then announcements and
     * conversations when enabled. Next it clears the login user for serverId, resets timers,
     * meeting list downloads, page properties and invitations, and last raises a postbox stop
     * event tagged LOGOUT.
     */
    private void stopServices(String serverId) {
        SwtUtils.clearCaches();
        UploadSynchronizer.getInstance().stop();

        if (SysPar.ENABLE_ANNOUNCEMENTS.isEnabled()) {
            AnnouncementRegistry.markAllRead();
        }

        if (SysPar.ENABLE_CONVERSATION.isEnabled()) {
            ConversationManager.getInstance().deactivate();
        }
        // After this call AppContext has no login user, which is why logout captures the user
        // beforehand.
        AppContext.setLoginUser(null, true, serverId);

        IdleSessionTimer.resetIdleTimer();
        MeetingListDownloader.stopDownloadLoop();
        MeetingListDownloader.reset();
        MeetingListDownloader.pauseUpdates();
        ResolutionRegistry.raiseClearPagePropertiesEvent();
        InvitationPopup.hide();
        Application.raiseEvent(Events.newLogicEvent(PostBoxEventCode.POSTBOX_STOP,
                new PostBoxEventData(PostBoxEventCode.LOGOUT), IModel.class).build());
    }

    /**
     * True only when the dialog returns 0; an exception while showing it is logged and counts as
     * no, so logout stops.
     */
    private boolean confirmSignOut() {
        try {
            return DialogFactory.askYesNoWithLabels(SwtUtils.getMainShell(),
                    MessageKey.LOGOUT_DELETE_DATA_MESSAGE, BareText.EMPTY, UiText.LOGOUT_DELETE_DATA_SIGN_OUT,
                    MessageKey.GEN_CANCEL, false).open() == 0;
        } catch (Exception e) {
            log.error("Error while handling logout and delete data.", e);
            return false;
        }
    }

    /**
     * Clears the account's stored login state on a separate thread run by a progress task; checked
     * failures are rethrown unchecked inside that thread and never reach logout.
     */
    private void deleteAccountDataAsync(final User user) {
        BuilderFactory.newTaskBuilder(MessageKey.LOGOUT_DELETE_DATA.getText())
                .runThread(new Thread(() -> {
                    try {
                        LoginManager.clearLoginState(user);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }));
    }
}
