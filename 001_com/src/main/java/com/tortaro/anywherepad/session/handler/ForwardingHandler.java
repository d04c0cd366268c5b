package com.tortaro.anywherepad.session.handler;

import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.meeting.host.IncomingClient;
import com.tortaro.anywherepad.meeting.host.handler.MessageRequestHandler;
import com.tortaro.anywherepad.net.message.NetMessage;

public class ForwardingHandler extends MessageRequestHandler {

	private String targetId;
	private SymmetricCipher channel;

	public ForwardingHandler(int level, Object payload, IncomingClient pc) {
		super(level, payload, pc);
	}

	protected void process(int level, Object payload) {
		this.getParticipant()
		.getServer()
		.broadcastToOnline(this.targetId, new NetMessage(level, payload, channel));
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public void refreshTarget() {
		this.setTargetId(this.getParticipant().getServer().getSelectedPeer());
	}

	public final SymmetricCipher getChannel() {
		return channel;
	}

	public final void setChannel(SymmetricCipher channel) {
		this.channel = channel;
	}

	public final String getTargetId() {
		return targetId;
	}
}
