package com.tortaro.anywherepad.session.handler;

import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.ServerManager;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;

public class DmsLoginHandler extends MessageRequestHandler {

	public DmsLoginHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	@Override
	protected void process(int level, Object payload) {
		Map pm = (Map) payload;
		String userName = (String) pm.get("DMS_USER_ID");
		String serverId = (String) pm.get("DMS_SERVER_ID");
		IncomingClient client = getParticipant();
		ServerManager server = client.getServer();
		client.setDeviceName(userName);
		client.setUserName(serverId);
		if (StringUtils.isEmpty(client.getServer().getDeviceId())
				|| server.isPaired(client, userName, serverId)) {
			client.sendDirectoryList();
			client.sendTarget(client.getPreferredTarget());
			client.sendReady();
		} else {
			client.sendFolderStatus();
		}
	}
}
