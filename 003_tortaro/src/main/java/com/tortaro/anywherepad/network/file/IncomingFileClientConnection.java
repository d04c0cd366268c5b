/*
 * Server side of one file connection. Requests from the peer go to an
 * IncomingFileRequestProcessor, and startFileDownload hands a file to a FileServeThread, which
 * pushes start, data and end messages back through the send methods. Each message is built with
 * the cipher the handler gets from its FileServer. Closing the connection interrupts any serve
 * thread and removes the connection from the handler's client list.
 */
package com.tortaro.anywherepad.network.file;

import com.tortaro.anywherepad.network.ClientConnection;
import com.tortaro.anywherepad.network.conn.SocketConnection;
import com.tortaro.anywherepad.network.file.request.IncomingFileRequestProcessor;
import com.tortaro.anywherepad.network.message.NetMessageFactory;
import com.tortaro.anywherepad.network.message.NetMessageProcessor;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class IncomingFileClientConnection extends ClientConnection {

	/**
	 * This is the handler's own synchronized list, so removing from it in close also drops this
	 * connection from the handler.
	 */
	private List<IncomingFileClientConnection> clients;
	private FileServerHandler fileServerHandler;
	private FileServeThread fileServeThread;

	public IncomingFileClientConnection(SocketConnection socketConnection, FileServerHandler fileServerHandler)
			throws IOException {
		super(socketConnection);

		this.fileServerHandler = fileServerHandler;
		clients = fileServerHandler.getClients();
		// Started last, after the handler and its list are assigned.
		start();
	}

	public final void sendFileSendStart(String documentID, String fileName, Long fileSize) {
		this.addRequestMessage(NetMessageFactory.genFileSendStartResponseMessage(documentID, fileName, fileSize,
				fileServerHandler.getCurrentCryptoCipher()));
	}

	public final void sendFileSendData(byte[] data, int offset, int length) {
		this.addRequestMessage(NetMessageFactory.genFileSendDataResponseMessage(data, 0, length,
				fileServerHandler.getCurrentCryptoCipher()));
	}

	public final void sendFileSendEnd(String documentID, String fileName) {
		this.addRequestMessage(NetMessageFactory.genFileSendEndResponseMessage(documentID, fileName,
				fileServerHandler.getCurrentCryptoCipher()));
	}

	@Override
	protected NetMessageProcessor createMessageProcessor(SocketConnection socketConnection) {
		return new IncomingFileRequestProcessor(socketConnection, this);
	}

	public final FileServerHandler getFileServerHandler() {
		return fileServerHandler;
	}

	public final void stopServing() {
		// Interrupts the thread without setting its stop flag; nothing is done when no download
		// was started or the thread has already finished.
		if (fileServeThread != null && fileServeThread.isAlive()) {
			fileServeThread.interrupt();
		}
	}

	public final void startFileDownload(String documentID, File file) {
		// Each call replaces the field, so stopServing and close reach only the latest serve
		// thread.
		fileServeThread = new FileServeThread(this, documentID, file);
		fileServeThread.start();
	}

	@Override
	public void close(boolean shouldBeClosed) throws IOException {
		// The base connection is closed first, then the serve thread is interrupted, then the
		// connection is removed from the list.
		super.close(shouldBeClosed);

		stopServing();

		clients.remove(this);
	}
}
