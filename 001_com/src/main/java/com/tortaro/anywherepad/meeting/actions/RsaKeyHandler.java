package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.crypto.RsaCipher;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.session3.ServerConnection;

/**
 * The host's RSA public key (902): messages go out under RSA, the login details are sent again under it, and a
 * host of protocol 0 is sent the meeting password at once.
 */
public class RsaKeyHandler extends ResponseHandler {

	public RsaKeyHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		ServerConnection conn = getParticipant();
		try {
			conn.setLocalInfo(new RsaCipher(data.toString()));
		} catch (Exception e) {
			log.info("Cannot generate rsa key", e);
			conn.disconnect(false);
			return;
		}
		conn.sendResume(conn.getCurrentInfo());
		conn.useRsaEncryption();
		conn.sendDmsLogin(conn.getHostId(), conn.getSessionKey(), conn.getStoredAddress(), conn.getToken(), conn.getSecret(),
				conn.getExtraInfo(), conn.getCurrentInfo());
		if (conn.getUser().getNetProtocolVersion() == 0) {
			conn.setDescription(conn.getUser().getDescription());
		}
	}
}
