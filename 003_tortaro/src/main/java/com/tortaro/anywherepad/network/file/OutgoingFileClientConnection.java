/*
 * Client side of a file connection. It opens a TCP socket to a peer's file server and sends the
 * file request, download-complete and cancel messages, each encrypted with the meeting client's
 * AES cipher. Replies are passed to an IncomingFileResponseProcessor. Every send method reads the
 * meeting client, so it must not be null.
 */
package com.tortaro.anywherepad.network.file;

import com.tortaro.anywherepad.network.ClientConnection;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.conn.SocketConnection;
import com.tortaro.anywherepad.network.conn.TCPSocketConnection;
import com.tortaro.anywherepad.network.file.response.IncomingFileResponseProcessor;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.network.message.NetMessageProcessor;

import java.io.IOException;
import java.net.UnknownHostException;

public class OutgoingFileClientConnection extends ClientConnection {
	private OutgoingClientConnection meetingClient;

	public OutgoingFileClientConnection(OutgoingClientConnection client, String serverIpAddress, int serverPort)
			throws UnknownHostException, IOException {
		// If building the TCPSocketConnection throws, the constructor ends before meetingClient is
		// set or start is called.
		super(new TCPSocketConnection(serverIpAddress, serverPort));
		meetingClient = client;
		// Called only after meetingClient is assigned, so the field is already set once the
		// connection is running.
		start();
	}

	public OutgoingClientConnection getMeetingClient() {
		return meetingClient;
	}

	public final void sendRequestMeetingFile(String documentID, String fileName) {
		this.addRequestMessage(NetMessageFactory.genRequestMeetingFileMessage(documentID, fileName,
				meetingClient.getClientAESCrypto()));
	}

	public final void sendPeerDownloadComplete() {
		this.addRequestMessage(NetMessageFactory.genP2PPeerDownloadCompleteMessage(meetingClient.getClientAESCrypto()));
	}

	public final void sendCancelDownload() {
		this.addRequestMessage(NetMessageFactory.genFileDownloadCancelMessage(meetingClient.getClientAESCrypto()));
	}

	@Override
	public void close(boolean shouldBeClosed) throws IOException {
		super.close(shouldBeClosed);
	}

	@Override
	protected NetMessageProcessor createMessageProcessor(SocketConnection socketConnection) {
		// Replies from the file server are handled by an IncomingFileResponseProcessor that is
		// given this connection.
		return new IncomingFileResponseProcessor(socketConnection, this);
	}
}
