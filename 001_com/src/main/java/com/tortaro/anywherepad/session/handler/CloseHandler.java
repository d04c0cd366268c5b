package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class CloseHandler extends MessageRequestHandler {

	public CloseHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		boolean isDelete = payload.equals("DELETE");
		IncomingClient client = getParticipant();
		client.sendFileInfo();
		if (isDelete) {
			CommonUtils.sleep(3000L);
			try {
				client.disconnect(true);
			} catch (RuntimeException e) {
				getLog().error("Error in closing client.", e);
			}
		}
	}
}
