/*
 * Runs after a vote result event. It first hides the resolution progress bar if the bar is flagged
 * as disposing and still showing. It then uses the Meeting's file update mode to decide what
 * follows: nothing for NO_FILE_UPDATE, and a re-dispatch of the event data for FOR_FILE_DOWNLOAD.
 * For any other mode it raises a CLICK_DOWNLOAD_LATER UI event, but only when the vote succeeded.
 */
package com.tortaro.anywherepad.resolution.handlers;

import com.tortaro.anywherepad.resolution.DownloadAction;
import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.meeting2.FileUpdateMode;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.agendavote.dialogs.ResolutionProgressBar;
import com.tortaro.anywherepad.E.e.event.ResolutionDownloadEvent;
import com.tortaro.anywherepad.E.e.event.VoteResultEventData;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;
import com.tortaro.azelf.model.IModel;

public class DownloadFlowHandler
    extends
    UIEventHandler
{


    @Override
    public void handleEvent(
        UIEvent event
    ) {
        // Hide the progress bar
        hideProgress();

        // The event data must be a VoteResultEventData; any other type makes this cast throw
        // ClassCastException.
        VoteResultEventData eventData = (VoteResultEventData) event.getEventData();

        handleUpdateCheck(eventData);

    }


    private void hideProgress() {

        // Both flags are checked, and the disposing flag is cleared before hide() is called, so a
        // second pass finds nothing to hide.
        SwtUtils.runOnUi(() -> {
            if (ResolutionProgressBar.isDisposing() && ResolutionProgressBar.isShowing()) {
                ResolutionProgressBar.setDisposing(false);
                ResolutionProgressBar.hide();
            }
        }, false);
    }



    private void handleUpdateCheck(
        final VoteResultEventData eventData
    ) {

        Meeting meeting = eventData.getAction();

        // Check the file update flag.
        FileUpdateMode updateFlag = meeting.getUpdateFlag();

        // Nothing to do.
        if (FileUpdateMode.NO_FILE_UPDATE.equals(updateFlag))
        {
            return;
        }

        // The mode is checked before success, so a FOR_FILE_DOWNLOAD event is dispatched even when
        // the vote failed.
        if (FileUpdateMode.FOR_FILE_DOWNLOAD.equals(updateFlag))
        {
            eventData.dispatch();
            return;
        }

        // Nothing more to do if the vote did not succeed.
        if (!eventData.isSuccessful()) {
            return;
        }

        Application.raiseEvent(Events.newUIEvent(VotingEvent.CLICK_DOWNLOAD_LATER,
            new ResolutionDownloadEvent(meeting.getId(), DownloadAction.VIEW_DOWNLOAD_LATER, false),
            IModel.class).build());

    }

}
