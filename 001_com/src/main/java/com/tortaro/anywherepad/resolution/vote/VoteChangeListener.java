/*
 * Watches viewer events of type CODE_300 and, unless a browser is open, compares the remote and
 * local vote values carried in the event's payload and extra. When they differ, it raises a
 * DISPLAY_CAST_MY_VOTE UI event aimed at IModel with empty data. All other event types are
 * ignored.
 */
package com.tortaro.anywherepad.resolution.vote;

import com.tortaro.anywherepad.resolution.VotingEvent;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.event.Events;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.model.IModel;
import com.tortaro.viewer.event.CodedEvent;
import com.tortaro.viewer.event.CodedListener;

/**
 * Listens to see if remote vote has changed.
 */
class VoteChangeListener implements CodedListener {

    final PresenterControl owner;

    public VoteChangeListener(PresenterControl owner) {
        this.owner = owner;
    }

    @Override
    public void viewerDataChange(CodedEvent e) {
        switch (e.getType()) {
        case CodedEvent.CODE_300:
            if (BrowserLauncher.isBrowserOpen()) {
                return;
            }
            Integer remoteVoteValue = (Integer) e.getPayload();
            Integer localVoteValue = (Integer) e.getExtra();
            // Compares the unboxed values because comparing two Integer objects directly would
            // test identity; a null payload or extra throws here.
            if (remoteVoteValue.intValue() != localVoteValue.intValue()) {
                EventData data = new EventData();
                Application.raiseEvent(Events.newUIEvent(VotingEvent.DISPLAY_CAST_MY_VOTE, data, IModel.class).build());
            }
            break;
        default:
            break;
        }
    }
}
