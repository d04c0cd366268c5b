package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

/**
 * The host switched its cipher (906): incoming messages are read with the next cipher (none, RSA, AES).
 */
public class ClientRefreshHandler extends ResponseHandler {

	public ClientRefreshHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		getParticipant().upgradeEncryption();
	}
}
