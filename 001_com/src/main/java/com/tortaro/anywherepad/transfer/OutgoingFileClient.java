/*
 * Connects to a remote file server as a client. The socket opens in the constructor, which throws
 * IOException if the connection fails. Lookup, status and cancel requests are queued with the
 * owner's local cipher state. Incoming messages go to a CommandHandler from the network command
 * package.
 */
package com.tortaro.anywherepad.transfer;

import com.tortaro.anywherepad.socket.AbstractSocketClient;
import com.tortaro.anywherepad.net.message.AbstractSocketReader;
import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.net.socket.Connection2;
import com.tortaro.anywherepad.net.socket.SocketConnection;
import com.tortaro.anywherepad.network.command.CommandHandler;

import java.io.IOException;

public class OutgoingFileClient extends AbstractSocketClient {
	private ServerConnection owner;

	public OutgoingFileClient(ServerConnection server, String ip, int port)
			throws IOException {
		super(new SocketConnection(ip, port));
		owner = server;
	}

	/**
	 * Returns the owning ServerConnection; each send method reads its local state, so the owner
	 * must be set before any request is queued.
	 */
	public ServerConnection startThreads() {
		return owner;
	}

	public final void sendMessage(String sessionId, String filename) {
		enqueueSend(RequestFactory.documentLookupRequest(sessionId, filename,
				owner.getLocalState()));
	}

	/** Sends the label (file name) and key (session id) of the transfer (sendMessage). */
	public final void setCredentials(String label, String key) {
		sendMessage(key, label);
	}

	public final void sendStatusRequest() {
		enqueueSend(RequestFactory.endRequest(owner.getLocalState()));
	}

	/**
	 * A cancel is sent as a reset request, and a status query as an end request.
	 */
	public final void sendCancelRequest() {
		enqueueSend(RequestFactory.resetRequest(owner.getLocalState()));
	}

	@Override
	public void disconnect(boolean gracefully) {
		super.disconnect(gracefully);
	}
	
	@Override
	protected AbstractSocketReader createProcessor(Connection2 connection) {
		return new CommandHandler(connection, this);
	}
}
