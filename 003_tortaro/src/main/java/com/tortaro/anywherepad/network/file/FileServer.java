/*
 * Owns the listening socket for file transfers on a fixed port, plus the handler thread that
 * accepts connections on it. It is created for either a meeting client or a meeting host, and
 * takes its encryption cipher from whichever one is set. The socket is static, so every instance
 * shares it: startServer reuses it while it is open, and stopServer closes it, which ends the
 * handler's accept loop.
 */
package com.tortaro.anywherepad.network.file;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.host.MeetingHost;
import com.tortaro.anywherepad.network.security.CryptoCipher;

import java.io.IOException;
import java.net.ServerSocket;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileServer {

	private static final Log logger = LogFactory.getLog(FileServer.class);

	private FileServerHandler fileServerHandler;
	private OutgoingClientConnection meetingClient;
	private MeetingHost meetingHost;
	/**
	 * Null means that no socket has been opened yet or that stopServer closed the last one.
	 */
	private static ServerSocket serverSocket = null;
	private int filePort;

	public FileServer(OutgoingClientConnection meetingClient) {
		this.meetingClient = meetingClient;
		this.filePort = 55300;
	}

	public FileServer(MeetingHost meetingHost) {
		this.meetingHost = meetingHost;
		this.filePort = 55300;
	}

	public FileServerHandler getFileServerHandler() {
		return fileServerHandler;
	}

	public void startServer() throws IOException {

		if (serverSocket == null || isConnected() == false) {
			serverSocket = new ServerSocket(filePort);
		}

		// A new handler thread is created on every call, even when the open socket is reused.
		fileServerHandler = new FileServerHandler(this);
		fileServerHandler.start();
	}

	public void stopServer() {
		// Does nothing, and does not close the socket, when startServer never ran.
		if (fileServerHandler != null) {
			fileServerHandler.stopServingFile();

			if (serverSocket != null) {
				try {
					serverSocket.close();
					// Reset so that the next startServer opens a fresh socket.
					serverSocket = null;
				} catch (IOException e) {
					logger.info("Error in closing socket", e);
				}
			}
		}
	}

	public ServerSocket getServerSocket() {
		return serverSocket;
	}

	public final CryptoCipher getCurrentCryptoCipher() {
		// Each constructor sets only one of the two, so at most one branch applies; null when
		// neither is set.
		if (meetingClient != null) {
			return meetingClient.getClientAESCrypto();
		} else if (meetingHost != null) {
			return meetingHost.getHostAESCrypto();
		}
		return null;
	}

	public OutgoingClientConnection getMeetingClient() {
		return meetingClient;
	}

	public MeetingHost getMeetingHost() {
		return meetingHost;
	}

	public int getFilePort() {
		return filePort;
	}

	public boolean isConnected() {

		if (serverSocket != null && serverSocket.isClosed() == false) {
			return true;
		}

		return false;
	}
}
