package com.tortaro.anywherepad.network.host.request.handler;

import com.tortaro.anywherepad.network.host.IncomingClientConnection;
import com.tortaro.anywherepad.network.host.request.IncomingRequestHandler;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.security.CryptoCipher;

/**
 * Extension of {@link com.tortaro.anywherepad.network.host.request.IncomingRequestHandler}
 * that can broadcast messages from the {@link com.tortaro.anywherepad.network.host.MeetingHost}.
 * Broadcasting can include specifying a bypassed <code>deviceId</code>.
 * 
 *
 */
public class BroadcastRequestHandler extends IncomingRequestHandler {

	private String excludedDeviceId;
	private CryptoCipher cipher;

	/**
	 * Constructs the BroadcastRequestHandler with the defined values of the parameters.
	 * @param netMessageCode the net message code.
	 * @param request the request.
	 * @param client the client which sent the request.
	 */
	public BroadcastRequestHandler(int netMessageCode, Object request, IncomingClientConnection client) {
		super(netMessageCode, request, client);
	}

	/**
	 * Broadcasts the incoming message but ignoring the set excluded client's <code>deviceId</code>.
	 */
	@Override
	protected void processRequest(int netMessageCode, Object request) {
		getClient().getMeetingHost().broadcastMessagesInMeeting(excludedDeviceId, new NetMessage(netMessageCode, request, cipher));
	}

	/**
	 * Sets the excluded <code>deviceId</code> from this broadcast.
	 * @param excludedDeviceId the target <code>deviceId</code> to be excluded.
	 */
	public void setExcludedDeviceId(String excludedDeviceId) {
		this.excludedDeviceId = excludedDeviceId;
	}

	/**
	 * Sets the <code>deviceId</code> of the speaker to be the one to exclude in the broadcast. 
	 */
	public void setSpeakerExcluded() {
		setExcludedDeviceId(getClient().getMeetingHost().getSpeakerDeviceId());
	}

	/**
	 * @return the cipher
	 */
	public final CryptoCipher getCipher() {
		return cipher;
	}

	/**
	 * @param cipher the cipher to set
	 */
	public final void setCipher(CryptoCipher cipher) {
		this.cipher = cipher;
	}

	/**
	 * @return the excludedDeviceId
	 */
	public final String getExcludedDeviceId() {
		return excludedDeviceId;
	}
	
}
