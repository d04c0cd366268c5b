/*
 * Accept thread for the file server. It takes the shared server socket, wraps each accepted socket
 * in an IncomingFileClientConnection and keeps it in a synchronized list; connections remove
 * themselves from that list when closed. It also keeps a lock-guarded count of peers being served,
 * which canServeFile compares against a fixed limit of three. stopServingFile closes every listed
 * connection, and closing the server socket from FileServer makes accept throw, which ends run.
 */
package com.tortaro.anywherepad.network.file;

import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.conn.TCPSocketConnection;
import com.tortaro.anywherepad.network.security.CryptoCipher;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileServerHandler extends Thread {
	private final Log logger;
	private List<IncomingFileClientConnection> clients = Collections.synchronizedList(new ArrayList<IncomingFileClientConnection>());
	private FileServer fileServer;
	private int numOfPeersCurrentlyServed = 0;
	private final Object numOfPeersCurrentlyServedLock = new Object();

	public FileServerHandler(FileServer fileServer) {
		super("FILE_SERVER_HANDLER");
		logger = LogFactory.getLog(getClass());

		this.fileServer = fileServer;
	}

	@Override
	public void run() {
		ServerSocket serverSocket = fileServer.getServerSocket();

		Socket socket;
		try {
			// accept connections until the server socket is closed
			while (true) {
				// Blocks until a peer connects; once the server socket is closed it throws
				// SocketException, which leaves the loop.
				socket = serverSocket.accept();
				try {
					clients.add(createFileClient(socket));
				} catch (IOException e) {
					logger.info("could not create file client connection", e);
					// When setting up the connection fails, the raw socket is closed so it is not
					// left open, and the loop goes on accepting.
					try {
						socket.close();
					} catch (IOException closeException) {
						logger.info(StringUtils.defaultIfEmpty(closeException.getMessage(), ""), closeException);
					}
				}
			}
		} catch (SocketException e) {
			logger.info("file server socket is closed", e);
		} catch (IOException e) {
			logger.info("IO exception in host", e);
		}
	}

	public Object getNumOfPeersCurrentlyServedLock() {
		return numOfPeersCurrentlyServedLock;
	}

	public int getNumOfPeersCurrentlyServed() {
		synchronized (numOfPeersCurrentlyServedLock) {
			return numOfPeersCurrentlyServed;
		}
	}

	public void decNumOfPeersCurrentlyServed() {
		synchronized (numOfPeersCurrentlyServedLock) {
			// Never goes below zero, so an extra decrement leaves the count at 0.
			if (numOfPeersCurrentlyServed > 0)
				numOfPeersCurrentlyServed--;
		}
	}

	public void incNumOfPeersCurrentlyServed() {
		synchronized (numOfPeersCurrentlyServedLock) {
			numOfPeersCurrentlyServed++;
		}
	}

	public boolean canServeFile() {
		// With 2 peers served, 3 > 2 returns true; at 3 it returns false.
		int serveLimitPerClient = 3;
		if (serveLimitPerClient > getNumOfPeersCurrentlyServed()) {
			return true;
		}
		return false;
	}

	public void stopServingFile() {
		// Walks backwards because close removes the client from this same list; going from the end
		// keeps the remaining indices valid.
		for (int i = clients.size() - 1; i >= 0; --i) {
			OutgoingClientConnection meetingClient = fileServer.getMeetingClient();
			// For each client, when a meeting client exists, that meeting client is sent a serve
			// limit of 0 before the close.
			if (meetingClient != null) {
				meetingClient.sendPeerServeLimit(0);
			}
			IncomingFileClientConnection client = clients.get(i);
			try {
				client.close(true);
			} catch (IOException e) {
				logger.info(StringUtils.defaultIfEmpty(e.getMessage(), ""), e);
			}
		}
	}

	public final FileServer getFileServer() {
		return fileServer;
	}

	private IncomingFileClientConnection createFileClient(Socket socket) throws IOException {
		// The connection starts itself inside its constructor, so it is already running before run
		// adds it to clients.
		return new IncomingFileClientConnection(new TCPSocketConnection(socket), this);
	}

	public List<IncomingFileClientConnection> getClients() {
		return clients;
	}

	public final CryptoCipher getCurrentCryptoCipher() {
		return this.getFileServer().getCurrentCryptoCipher();
	}

}
