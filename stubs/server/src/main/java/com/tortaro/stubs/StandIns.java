/*
 * STAND-IN launcher: starts the server stand-ins together on this machine (127.0.0.1 only):
 * the DMS (HTTP, with the global search), the meeting server (websocket relay) and the conversation
 * (chat) server, which the newer client reaches through the DMS's https port (see chat.HttpsFront).
 * Options: --meeting-port N for the meeting server; all others (--port, --data, --state) go to the DMS.
 */
package com.tortaro.stubs;

import java.util.ArrayList;
import java.util.List;

import com.tortaro.stubs.chat.ChatServer;
import com.tortaro.stubs.dms.DmsStandIn;
import com.tortaro.stubs.meeting.MeetingServer;

public final class StandIns {

	private StandIns() {
	}

	public static void main(String[] args) throws Exception {
		List<String> dms = new ArrayList<>();
		List<String> meeting = new ArrayList<>();
		for (int i = 0; i + 1 < args.length; i += 2) {
			if ("--meeting-port".equals(args[i])) {
				meeting.add("--port");
				meeting.add(args[i + 1]);
			} else {
				dms.add(args[i]);
				dms.add(args[i + 1]);
			}
		}
		if (dms.contains("--https-port")) {
			ChatServer chat = ChatServer.start(0);
			dms.add("--chat-port");
			dms.add(String.valueOf(chat.getPort()));
			dms.add("--chat-transfer-port");
			dms.add(String.valueOf(chat.startTransfers()));
		}
		DmsStandIn.main(dms.toArray(new String[0]));
		MeetingServer.main(meeting.toArray(new String[0]));
	}
}
