/*
 * Starts opening a resolution from a ResolutionDownloadEvent. When an update is available, it
 * offers to download now or later, through a dialog or directly when the update prompt preference
 * is off; each choice raises its own UI event. Otherwise it may show the resolutions list for
 * e-mail links and fails UPDATE and ALL requests in offline mode. It then records the id as the
 * registry search keyword, shows the progress bar, and raises GET_UPDATED_RESOLUTION, either
 * plainly or with the event's progress semaphore and target attached.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.config.UiText;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.dialog.MessageDialog;
import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.resolution.event.ResolutionViewerDownloadEvent;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionProgressBar;
import com.tortaro.anywherepad.E.e.event.ResolutionDownloadEvent;
import com.tortaro.anywherepad.E.e.event.VoteResultEventData;
import com.tortaro.anywherepad.ui.dialog.MainMenuPad;
import com.tortaro.anywherepad.ui.dialog.MenuBarModel;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.model.IModel;
import com.tortaro.azelf.view.View;
import com.tortaro.meetings.MeetingTask;
import com.tortaro.preferences.UserPreference;

import org.eclipse.swt.SWT;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/*
 * This handler is responsible for starting a resolution download process.
 */
public class ResolutionOpenHandler
    extends
    UIEventHandler
{

    @Override
    public void handleEvent(
        final UIEvent event
    ) {

        final ResolutionDownloadEvent eventData = (ResolutionDownloadEvent) event.getEventData();
        // Unboxing into a primitive boolean means a null updateAvailable value throws
        // NullPointerException.
        boolean updateAvailable = (Boolean) eventData.get("updateAvailable");

        String resolutionId = (String) eventData.get("resolutionId");

        if (updateAvailable) {

            promptUpdate(resolutionId);

        }
        else {
            // equals is called on this value just below, so a null downloadAction throws before
            // any branch runs.
            DownloadAction downloadAction = (DownloadAction) eventData.get("downloadAction");

            // Opened from an e-mail link: let the main menu pad handle it.
            if (downloadAction.equals(DownloadAction.VIEW_FROM_EMAIL)) {
                // Showing the list does not end the flow; the download steps below still run for
                // VIEW_FROM_EMAIL.
                View view = event.getView(MenuBarModel.class);
                if ((view != null) && (view.getNativeView() instanceof MainMenuPad)) {
                    final MainMenuPad mainMenuPad = (MainMenuPad) view.getNativeView();
                    SwtUtils.runOnUi(mainMenuPad::showResolutions, true);
                }
            }

            // In offline mode only UPDATE and ALL fail here, by raising DOWNLOAD_FAILED_UI. Other
            // actions carry on and are fetched with the event's semaphore.
            if (ResolutionRegistry.isOfflineMode()
                    && ((downloadAction == DownloadAction.UPDATE)
                    || (downloadAction == DownloadAction.ALL)))
            {
                Application.raiseEvent(Events.newUIEvent(VotingEvent.DOWNLOAD_FAILED_UI,
                    new VoteResultEventData(true, resolutionId), IModel.class).build());
                return;
            }

            // ResolutionSyncHandler drops any result whose id does not match this keyword,
            // ignoring case, so an earlier open that finishes later is discarded.
            ResolutionRegistry.setSearchKeyword(resolutionId);

            SwtUtils.runOnUi(() -> {
                // A bar still flagged as disposing is hidden first, so the new progress bar
                // replaces it.
                if (ResolutionProgressBar.isDisposing() && ResolutionProgressBar.isShowing()) {
                    ResolutionProgressBar.setDisposing(false);
                    ResolutionProgressBar.hide();
                }
                ResolutionProgressBar.show(MessageKey.RESOLUTION_OPEN_RESOLUTION_DETAILS.getText(),
                    true, false);
            }, true);

            // UPDATE and ALL request a fresh copy without the progress semaphore. Every other
            // action goes through fetchUpdatedResolution, which forwards the semaphore and
            // progress target from the incoming event.
            if ((downloadAction == DownloadAction.UPDATE) || (downloadAction == DownloadAction.ALL))
            {
                Application.raiseEvent(
                    Events.newLogicEvent(VotingEvent.GET_UPDATED_RESOLUTION,
                        new ResolutionViewerDownloadEvent(resolutionId, downloadAction, false),
                        IModel.class).build());
            }
            else {
                fetchUpdatedResolution(resolutionId, downloadAction,
                    eventData.getProgressSemaphore(), eventData.getProgressInfo());
            }
        }

    }

    /**
     * With the prompt preference off, the update starts at once. Otherwise a warning dialog offers
     * update-now and update-later buttons, wired to downloadUpdates and downloadLater.
     */
    private void promptUpdate(
        final String resolutionId
    ) {

        if (UserPreference.SHOW_UPDATE_PROMPT.isFalse()) {
            downloadUpdates(resolutionId);
            return;
        }

        List<DialogButton> actionButtons = new ArrayList<>();
        actionButtons.add(
            new DialogButton(
                () -> downloadUpdates(resolutionId),
                UiText.RESOLUTIONS_UPDATE_NOW.getText(),
                true,
                false)
            );

        actionButtons.add(
            new DialogButton(
                () -> downloadLater(resolutionId),
                UiText.RESOLUTIONS_UPDATE_LATER.getText()
                )
            );

        final MessageDialog messageDialog = DialogFactory.createBuilderDefault(
            SwtUtils.getMainShell(), actionButtons, UiText.RESOLUTION_DOWNLOAD_UPDATE,
            MessageKey.DOWNLOAD_UPDATE_MESSAGE)
                .setImage(DialogFactory.getSystemImage(SWT.ICON_WARNING))
                .build();

        // The dialog is built here but opened inside the queued runnable, after the main shell
        // takes focus.
        SwtUtils.runOnUi(() -> {
            SwtUtils.getMainShell().forceFocus();
            messageDialog.open();
        }, false);
    }

    private void downloadLater(
        final String resolutionId
    ) {

        Application.raiseEvent(
            Events.newUIEvent(VotingEvent.CLICK_DOWNLOAD_LATER,
                new ResolutionDownloadEvent(resolutionId, DownloadAction.VIEW_DOWNLOAD_LATER,
                    false),
                IModel.class).build());

    }

    private void downloadUpdates(
        final String resolutionId
    ) {

        Application.raiseEvent(
            Events.newUIEvent(VotingEvent.CLICK_DOWNLOAD_UPDATES,
                new ResolutionDownloadEvent(resolutionId, DownloadAction.UPDATE, false),
                IModel.class).build());

    }

    /**
     * Builds a ResolutionViewerDownloadEvent that carries the semaphore and sets the MeetingTask
     * as its download target before raising it, so both travel with the logic event.
     */
    private void fetchUpdatedResolution(
        final String resolutionId,
        DownloadAction downloadAction,
        Semaphore lock,
        MeetingTask uploadTarget
    ) {

        ResolutionViewerDownloadEvent eventData = new ResolutionViewerDownloadEvent(resolutionId,
            downloadAction, true, lock, true);
        eventData.setDownloadTarget(uploadTarget);
        Application.raiseEvent(
            Events.newLogicEvent(VotingEvent.GET_UPDATED_RESOLUTION, eventData, IModel.class)
                .build());

    }

}
