/*
 * Runnable built by VotersUiHandler and run through SwtUtils.runOnUi; it asks a VotePanel to show
 * the hands for one Meeting.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.anywherepad.meeting2.Meeting;

class ShowVotersTask
    implements
    Runnable
{

    final VotePanel view;

    final Meeting resolution;

    final VotersUiHandler owner;

    ShowVotersTask(
        VotersUiHandler owner,
        VotePanel votePanel,
        Meeting resolution
    ) {

        this.owner = owner;
        this.view = votePanel;
        this.resolution = resolution;
    }

    @Override
    public void run() {

        try {
            this.view.showHands(this.resolution);
        } catch (Exception e) {
            // Any exception from the panel is logged through the handler's shared logger and
            // swallowed, so it does not escape the UI runnable.
            VotersUiHandler.log.error(e.getMessage(), e);
        }

    }

}
