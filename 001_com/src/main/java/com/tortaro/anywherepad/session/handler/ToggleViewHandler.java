package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class ToggleViewHandler extends MessageRequestHandler {

	public ToggleViewHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		if (this.getParticipant().isLocal()) {
			this.getParticipant().getServer().getFileServer().getHandler().releaseSlot();
		} else {
			this.getParticipant().decrementPendingCount();
		}
	}
}
