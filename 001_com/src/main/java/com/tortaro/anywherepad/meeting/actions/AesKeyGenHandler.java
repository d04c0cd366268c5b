package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.crypto.AesCipher;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.nio.charset.StandardCharsets;

/**
 * The host's AES key (901): messages go out under AES from now on, and the meeting file info is asked for.
 */
public class AesKeyGenHandler extends ResponseHandler {

	public AesKeyGenHandler(int code, Object data, ServerConnection participant) {
		super(code, data, participant);
	}

	@Override
	protected void handleResponse(int code, Object data) {
		ServerConnection conn = getParticipant();
		try {
			byte[] key = CommonUtils.sha256(data.toString().getBytes(StandardCharsets.UTF_8));
			conn.setLocalState(new AesCipher(key, CommonUtils.sampleBytes(key)));
			conn.sendResume(conn.getCurrentInfo());
			conn.useAesEncryption();
			conn.sendSync();
		} catch (Exception e) {
			log.debug("error in generate aes key", e);
		}
	}
}
