package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class VerifyHandler extends MessageRequestHandler {

	public VerifyHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		String deviceId = payload.toString();
		IncomingClient client = this.getParticipant();
		if (deviceId.equals(client.getServer().getDeviceId())) {
			if (client.getMode() == 1
					&& !client.isIncomplete()) {
				client.getServer().pairDevice(client.getDeviceName(),
						client.getUserName());
			}
			client.sendFolderUpdate();
			client.sendTarget((SymmetricCipher) client.getFolder());
			client.sendReady();
		} else {
			client.sendFolderRemove();
		}
	}
}
