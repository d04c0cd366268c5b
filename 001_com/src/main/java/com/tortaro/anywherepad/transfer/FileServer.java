/*
 * Owns the TCP listener for file transfers on port 55300 and the ClientAcceptor that serves it. An
 * instance is built from either a ServerConnection or a ServerManager, and getSettings takes the
 * cipher from whichever was given. start opens a socket only if none is open, then starts a fresh
 * acceptor. stop disconnects all clients and then closes and clears the socket.
 */
package com.tortaro.anywherepad.transfer;

import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.meeting.host.ServerManager;
import com.tortaro.anywherepad.session3.ServerConnection;

import java.io.IOException;
import java.net.ServerSocket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileServer {

	private static final Logger logger = LoggerFactory.getLogger(FileServer.class);

	private ClientAcceptor handler;
	private ServerConnection owner;
	private ServerManager context;
	private int port;
	/**
	 * Static, so every FileServer instance shares one listener; a second instance's start reuses a
	 * socket that is still open.
	 */
	private static ServerSocket serverSocket = null;

	public FileServer(ServerConnection server) {
		owner = server;
		port = 55300;
	}

	public FileServer(ServerManager context) {
		this.context = context;
		port = 55300;
	}

	public ClientAcceptor getHandler() {
		return handler;
	}

	public void start() throws IOException {
		// A null or closed socket is replaced; an open one is kept, while a new acceptor thread is
		// still created.
		if (serverSocket == null || !isRunning()) {
			serverSocket = new ServerSocket(port);
		}
		handler = new ClientAcceptor(this);
		handler.start();
	}

	public void stop() {
		// Does nothing if this instance never ran start, even when another instance left the
		// shared socket open.
		if (handler != null) {
			handler.disconnectAll();
			if (serverSocket != null) {
				try {
					serverSocket.close();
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

	public final SymmetricCipher getSettings() {
		// The owner is checked before the context, and the result is null when neither was given.
		if (owner != null) {
			return owner.getLocalState();
		}
		if(context != null) {
			return context.getKey();
		}
		return null;
	}

	public ServerConnection getOwner() {
		return owner;
	}

	public ServerManager getContext() {
		return context;
	}

	public int getPort() {
		return port;
	}

	public boolean isRunning() {
		return serverSocket != null && !serverSocket.isClosed();
	}	
}
