/*
 * Callback passed to send when a MessageDispatcher is built; invoking it resets the connection's
 * ping count.
 */
package com.tortaro.anywherepad.meeting4;

import com.tortaro.anywherepad.net.socket.Callback;
import com.tortaro.anywherepad.session3.ServerConnection;

class ReadyListener implements Callback {
	final ServerConnection meeting;
	final MessageDispatcher dispatcher;
	
	ReadyListener(MessageDispatcher dispatcher, ServerConnection meeting) {
		this.dispatcher = dispatcher;
		this.meeting = meeting;
	}
	/** {@inheritDoc} */
	@Override
	public void invoke() {
		meeting.resetPingCount();
	}
	
}
