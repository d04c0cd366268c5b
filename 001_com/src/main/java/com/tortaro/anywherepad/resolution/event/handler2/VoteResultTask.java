/*
 * Runnable that reads the yes, no, abstain and pending counts from the event data. It passes them,
 * with the resolution id, to showResults.
 */
package com.tortaro.anywherepad.resolution.event.handler2;

import com.tortaro.anywherepad.link.VotePanel;
import com.tortaro.azelf.core.IEventData;

class VoteResultTask implements Runnable {

    final VoteResultHandler handler;
    final VotePanel view;
    final IEventData data;
    final String resolutionId;

    VoteResultTask(VoteResultHandler handler, final VotePanel view, final IEventData data, final String resolutionId) {
        this.handler = handler;
        this.view = view;
        this.data = data;
        this.resolutionId = resolutionId;
    }

    @Override
    public void run() {
        try {
            // For example, yes 5, no 2, abstain 1 and pending 0 are passed in that order. A value
            // that is not an Integer throws ClassCastException, which the catch logs.
            view.showResults((Integer) data.get("yes"), (Integer) data.get("no"), (Integer) data.get("abstain"), (Integer) data.get("pending"), resolutionId);
        } catch (Exception e) {
            VoteResultHandler.logger.error(e.getMessage(), e);
        }
    }
}
