package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.ServerManager;

/**
 * Clears the selected peer and progress, then forwards to the participant's key
 * 
 */
public class ResetHandler extends SessionKeyHandler {

	public ResetHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
		this.setChannel(this.getParticipant().getKey());
	}

	@Override
	protected void process(int level, Object payload) {
		ServerManager server = this.getParticipant()
				.getServer();
		server.setSelectedPeer(null);
		server.setTransferProgress(0);
		super.process(level, payload);
	}
}
