/*
 * Turns a VoteCallbackEvent into a VoteDialog. handleEvent pulls the resolution, voter, vote
 * option, notes, callback and confirm flag from the event, and submitVote builds and opens the
 * dialog on the UI runner.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.resolution.VoteOption;
import com.tortaro.anywherepad.meeting2.Meeting;
import com.tortaro.anywherepad.meeting2.Voter2;
import com.tortaro.anywherepad.E.e.event.VoteCallbackEvent;
import com.tortaro.anywherepad.vote.dialog.VoteDialog;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.azelf.event.UIEvent;
import com.tortaro.azelf.event.handler.UIEventHandler;

public class SubmitVoteHandler extends UIEventHandler {

    @Override
    public void handleEvent(final UIEvent event) {
        // The cast is unchecked, so any other event data throws ClassCastException here, before
        // anything is queued.
        final VoteCallbackEvent rawEventData = (VoteCallbackEvent) event.getEventData();
        submitVote((Meeting) rawEventData.get("resolution"), rawEventData.getVoter(),
                (VoteOption) rawEventData.get("vote"), (String) rawEventData.get( "notes" ), rawEventData.getCallback(), rawEventData.isConfirmed());
    }

    // opens the vote modal for the resolution
    private void submitVote( Meeting resolution, Voter2 voter, VoteOption vote, String notes, Runnable callback, boolean confirm ) {
        SwtUtils.runOnUi(() -> {
            VoteDialog voteModal = new VoteDialog(resolution, voter, vote, notes);
            // The close callback and confirm flag are set before open, so both are in place when
            // the dialog is shown.
            voteModal.setCloseCallback(callback);
            voteModal.setConfirmOnSubmit(confirm);
            voteModal.open();
        }, true);
    }
}
