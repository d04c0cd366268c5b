package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.crypto.RsaCipher;
import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.ServerManager;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class RsaKeyParseHandler extends MessageRequestHandler {

	public RsaKeyParseHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		try {
			IncomingClient client = this.getParticipant();
			ServerManager server = client.getServer();
			client.setFolder(new RsaCipher(payload.toString()));
			String deviceId = server.getDeviceId();
			client.sendTarget(client.getPreferredTarget());
			if (client.getMode() == 0 && deviceId == null) {
				client.sendDirectoryList();
				client.sendReady();
			} else {
				client.sendFolderList();
				client.useRsaEncryption();
			}
		} catch (Exception e) {
			this.getLog().debug("Cannot parse rsa key", e);
		}
	}
}
