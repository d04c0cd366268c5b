/*
 * Serves one accepted file connection on the server side. It queues outgoing file-info, chunk and
 * end requests built with the acceptor's cipher settings, and it routes incoming messages through
 * a CommandDispatcher. It holds the reference to one DownloadThread at a time. Disconnecting stops
 * that download and removes the client from the acceptor's shared list.
 */
package com.tortaro.anywherepad.transfer;

import com.tortaro.anywherepad.socket.AbstractSocketClient;
import com.tortaro.anywherepad.net.message.AbstractSocketReader;
import com.tortaro.anywherepad.net.message.RequestFactory;
import com.tortaro.anywherepad.net.socket.Connection2;
import com.tortaro.anywherepad.transfer.handler.CommandDispatcher;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class FileClient extends AbstractSocketClient {

	private ClientAcceptor acceptor;
	private List<FileClient> clients;
	private DownloadThread downloadThread;
	
	public FileClient(Connection2 connection, ClientAcceptor handler) {
		super(connection);
		acceptor = handler;
		clients = handler.getClients();
	}

	public final void sendFileInfo(String sessionId, String fileName, Long count) {
		enqueueSend(RequestFactory.pageListRequest(sessionId, fileName, count, acceptor.getSettings()));
	}

	public final void sendFileChunk(byte[] data, int offset, int length) {
		enqueueSend(RequestFactory.rawDataRequest(data, 0, length, acceptor.getSettings()));
	}

	public final void sendFileEnd(String sessionId, String name) {
		enqueueSend(RequestFactory.dataPathRequest(sessionId, name, acceptor.getSettings()));
	}
	
	@Override
	protected AbstractSocketReader createProcessor(Connection2 connection) {
		return new CommandDispatcher(connection, this);
	}

	/**
	 * Returns the owning acceptor; DownloadThread and CommandDispatcher reach the server, its
	 * owner and the cipher settings through it.
	 */
	public final ClientAcceptor startThreads() {
		return acceptor;
	}

	public final void stopDownload() {
		// Only interrupts a thread that is still running; a finished or never-started download is
		// left alone.
		if (downloadThread != null && downloadThread.isAlive()) {
			downloadThread.interrupt();
		}
	}

	public final void startDownload(String sessionId, File docFile) {
		// Waits for an earlier thread to finish before replacing the stored thread reference.
		if (downloadThread != null) {
			try {
				downloadThread.join();
			} catch (InterruptedException e) {
				// Restores the interrupt flag, then goes on to start the new thread without
				// waiting any longer for the old one.
				Thread.currentThread().interrupt();
			}
		}
		downloadThread = new DownloadThread(this, sessionId, docFile);
		downloadThread.start();
	}

	@Override
	public void disconnect(boolean gracefully) {
		// The connection is closed first, then the download is stopped, and last the client leaves
		// the list that ClientAcceptor.disconnectAll walks.
		super.disconnect(gracefully);
		stopDownload();
		clients.remove(this);
	}
}
