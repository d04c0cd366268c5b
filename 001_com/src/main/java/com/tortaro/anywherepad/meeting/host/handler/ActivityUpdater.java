/*
 * Callback that records the current time as the participant's last update when invoked;
 * RequestDispatcher reads that time in shouldContinue to decide whether to keep the connection.
 */
package com.tortaro.anywherepad.meeting.host.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.net.socket.Callback;

class ActivityUpdater implements Callback {
    final IncomingClient    participant;
    final RequestDispatcher dispatcher;

    ActivityUpdater(final RequestDispatcher dispatcher, final IncomingClient participant) {
        this.dispatcher = dispatcher;
        this.participant = participant;
    }

    @Override
    public void invoke() {
        this.participant.setLastUpdate(System.currentTimeMillis());
    }
}
