/*
 * Accepts connections on the file server's listening socket in its own thread, wraps each one in a
 * FileClient and keeps them in a synchronized list. Each FileClient removes itself from that list
 * when it disconnects. A lock-guarded busy counter tracks transfer slots, and a client counts as
 * free while fewer than three are in use. disconnectAll resets the owner's progress and
 * disconnects every client. FileServer opens the socket before starting this thread, because run
 * reads it once at the start.
 */
package com.tortaro.anywherepad.transfer;

import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.net.socket.Connection2;
import com.tortaro.anywherepad.net.socket.SocketConnection;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ClientAcceptor extends Thread {
	private FileServer server;
	private int busyCount = 0;
	private final Object lock = new Object();
	/**
	 * The list is shared by reference with every FileClient, which calls remove on it from its own
	 * disconnect while this thread adds to it.
	 */
	private List<FileClient> clients = Collections
			.synchronizedList(new ArrayList<FileClient>());
	private final Logger logger;

	public ClientAcceptor(FileServer server) {
		super("FILE_SERVER_HANDLER");
		logger = LoggerFactory.getLogger(getClass());
		this.server = server;
	}
	
	public void run() {
		ServerSocket sc = server.getServerSocket();
		try {
			// Only an exception from accept ends the loop; closing the server socket in
			// FileServer.stop makes accept throw SocketException.
			while (true) {
				Socket clientSocket = sc.accept();
				try {
					clients.add(createClient(clientSocket));
				} catch (IOException e) {
					logger.info("could not create file client connection", e);
					try {
						// A client that failed to build has no owner for its socket, so it is
						// closed here to release the accepted connection.
						clientSocket.close();
					} catch (IOException ce) {
						logger.info("could not close file client socket", ce);
					}
				}
			}
		} catch (SocketException e) {
			logger.info("file server socket is closed", e);
		} catch (IOException e) {
			logger.info("IO exception in host", e);
		}
	}

	public Object getLock() {
		return lock;
	}

	public int getBusyCount() {
		synchronized (lock) {
			return busyCount;
		}
	}

	public void releaseSlot() {
		synchronized (lock) {
			// The count has a floor of zero, so an extra release cannot drive it negative and open
			// more than three slots.
			if (busyCount > 0) {
				busyCount--;
			}
		}
	}

	public void acquireSlot() {
		synchronized (lock) {
			busyCount ++;
		}
	}

	public boolean hasFreeSlot() {
		// With busyCount at 2 this returns true; at 3 it returns false.
		return 3 > getBusyCount();
	}

	public void disconnectAll() {
		// Walks backwards because each disconnect removes that client from this same list; a
		// forward walk would skip the entry that shifts into the freed index.
		for (int i = clients.size() - 1; i >= 0; i--) {
			ServerConnection owner = server.getOwner();
			if(owner != null) {
				owner.setTransferProgress(0);
			}
			FileClient client = clients.get(i);
			try {
				client.disconnect(true);
			} catch (RuntimeException e) {
				logger.info(
						StringUtils.defaultIfEmpty(e.getMessage(), ""),
						e);
			}
		}
	}

	public final FileServer getServer() {
		return server;
	}

	private FileClient createClient(Socket clientSocket) throws IOException {
		Connection2 connection = new SocketConnection(clientSocket);
		return new FileClient(connection, this);
	}

	public List<FileClient> getClients() {
		return clients;
	}

	public final SymmetricCipher getSettings() {
		return getServer().getSettings();
	}

}
