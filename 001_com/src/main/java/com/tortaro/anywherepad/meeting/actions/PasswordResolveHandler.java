package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.crypto.AesCipher;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.nio.charset.StandardCharsets;

/**
 * The host accepted the meeting password (904): the AES key is made from the passcode, and the meeting file info is asked for.
 */
public class PasswordResolveHandler extends ResponseHandler {

	public PasswordResolveHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		ServerConnection conn = getParticipant();
		try {
			byte[] key = CommonUtils.sha256(conn.getUser().getDescription().getBytes(StandardCharsets.UTF_8));
			conn.setLocalState(new AesCipher(key, CommonUtils.sampleBytes(key)));
			conn.sendResume(conn.getCurrentInfo());
			conn.useAesEncryption();
			conn.sendSync();
		} catch (Exception e) {
			log.info("Error resolving password", e);
			conn.disconnect(false);
		}
	}
}
