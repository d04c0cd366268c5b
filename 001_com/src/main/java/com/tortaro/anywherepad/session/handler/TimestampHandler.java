package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class TimestampHandler extends MessageRequestHandler {

	public TimestampHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		IncomingClient client = this.getParticipant();
		if (client.getDeviceInfo() != null) {
			client.sendTargetInfo();
			client.setLastUpdate(System.currentTimeMillis());
		}
	}
}
