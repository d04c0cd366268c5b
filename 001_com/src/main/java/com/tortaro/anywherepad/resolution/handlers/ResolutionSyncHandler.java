/*
 * Receives a resolution result with a progress semaphore and opens it only if its id matches,
 * ignoring case, the search keyword stored by ResolutionOpenHandler. On the UI thread it first
 * hides a bar flagged as disposing. It opens the resolution by id when no Meeting came with the
 * event, or from the Meeting otherwise, and then releases the semaphore.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.resolution.ResolutionRegistry;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionProgressBar;
import com.tortaro.anywherepad.E.e.event.ResolutionProgressEvent;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

import java.util.concurrent.Semaphore;

public class ResolutionSyncHandler
    extends
    UIEventHandler
{

    @Override
    public void handleEvent(
        UIEvent event
    ) {

        final ResolutionProgressEvent eventData = (ResolutionProgressEvent) event.getEventData();

        final Semaphore semaphore = (Semaphore) eventData.get("ProgressSemaphore");
        final String resolutionId = (String) eventData.get("resolutionId");
        final Meeting meeting = eventData.getResolution();

        // A mismatched result still releases the semaphore so the waiting side is not left
        // blocked; a null resolutionId throws here.
        if (!resolutionId.equalsIgnoreCase(ResolutionRegistry.getSearchKeyword())) {
            // Drop the request.
            // Its not for the correct search id.
            if (semaphore != null) {
                semaphore.release();
            }
            return;
        }

        SwtUtils.runOnUi(() -> {
            if (ResolutionProgressBar.isDisposing() && ResolutionProgressBar.isShowing()) {
                ResolutionProgressBar.setDisposing(false);
                ResolutionProgressBar.hide();
            }

            if (meeting == null) {
                MeetingManager.openResolutionById(resolutionId, eventData.getProgressInfo());
            }
            else {
                // Show the resolution details.
                MeetingManager.openResolutionAsync(resolutionId, meeting, eventData.getProgressInfo());
            }

            // The release comes after the open call returns, so a waiter resumes only once opening
            // has started.
            if (semaphore != null) {
                semaphore.release();
            }
        }, true);

    }

}
