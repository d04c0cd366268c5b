/*
 * Adapts a callback-driven WebSocket to the blocking read and write calls of
 * ConversationsSocketAdapter. newAdapter builds the socket with an inner observer, opens it and
 * waits on a future that onOpen completes or onClose fails. Observer callbacks push incoming
 * payloads onto messageQueue and release permits on messageReadLock. read blocks on those permits
 * while the queue is empty and checks the socket state after each wake-up. Text messages become
 * UTF-8 bytes, so read returns bytes for text and binary alike.
 */
package com.tortaro.anywherepad.network.conn;

import com.tortaro.conversations.net.ConversationsRpcFutureImpl;
import com.tortaro.conversations.net.ConversationsSocketAdapter;
import com.tortaro.conversations.net.exceptions.RpcException;
import com.daltelin.framework.websocket.WebSocket;
import com.daltelin.framework.websocket.WebSocketConnectConfig;
import com.daltelin.framework.websocket.WebSocketObserver;
import com.daltelin.framework.websocket.simple.ConversationsWebsocketBypass;
import com.daltelin.framework.websocket.simple.SimpleSocketFactory;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class UnittConversationsWebsocketAdapter implements ConversationsSocketAdapter {
	
	private WebSocket socket;
	/**
	 * Set by onClose on the observer's thread and attached as the cause of the IOException that
	 * read throws once the socket is closing or closed.
	 */
	private Exception socketCloseReason = null;

	private final BlockingQueue<byte[]> messageQueue = new LinkedBlockingQueue<>();
	/**
	 * Starts with one permit, which newAdapter takes so that read waits until onOpen releases it;
	 * every later observer event releases one more, so a blocked read wakes on any event, not only
	 * on a message.
	 */
	private final Semaphore messageReadLock = new Semaphore(1);

	private static final Charset UTF_8 =  Charset.forName("UTF-8");
	
	private UnittConversationsWebsocketAdapter() {}
	
	/**
	 * 
	 * @param config The config for this new socket
	 * @param openTimeout Application side timeout on the connection open
	 * @param timeoutUnit Application side timeout on the connection open unit
	 * @throws RpcException Thrown on connection open timeout 
	 * @throws IOException Thrown on open failure
	 */
	public static UnittConversationsWebsocketAdapter newAdapter(WebSocketConnectConfig config, 
			long openTimeout, TimeUnit timeoutUnit) 
			throws RpcException, IOException, Exception {
		
		UnittConversationsWebsocketAdapter newAdapter = new UnittConversationsWebsocketAdapter();
		
		// Taken before the socket exists, so no read can get past its empty-queue wait before the
		// connection is open.
		newAdapter.messageReadLock.acquireUninterruptibly();
		
		ConversationsRpcFutureImpl<Void> initializationFuture = new ConversationsRpcFutureImpl<Void>(
						"socket open");

		// The observer captures initializationFuture, so the socket's open and close callbacks
		// decide how the wait below ends.
		WebSocket newSocket = SimpleSocketFactory.create(config, newAdapter.newObserver(initializationFuture));
		
		newAdapter.socket = newSocket;
		
		try {
			newSocket.open();
			
			initializationFuture.get(openTimeout, timeoutUnit);
		} catch (Exception e) {
			// Any failure from open or from the wait closes the socket before the first exception
			// is rethrown; an exception from close itself is dropped so it cannot replace that
			// first exception.
			try {
				newAdapter.close();
			} catch (Exception closeException) {
				//ignored
			}
			throw e;
		}
		
		return newAdapter;
	}
	
	@Override
	public byte[] read() throws Exception {
		
		// Loops because a permit may come from a pong, an error or a close rather than a message;
		// each wake-up rechecks the queue and throws if the socket has closed or stopped running.
		while (messageQueue.isEmpty() == true) {
			messageReadLock.acquire();
			throwOnClosedSocket();
		}
		
		return messageQueue.poll();
	}

	private void throwOnClosedSocket() throws IOException {
		
		WebSocket.WebSocketReadyState readyState = socket.getReadyState();
		
		// CLOSING and CLOSED always throw; OPEN and CONNECTING fall through to the default branch,
		// which throws only when the running check fails.
		switch (readyState) {
			case CLOSING:
			case CLOSED: {
				if (socketCloseReason == null) {
					throw new IOException(
								new StringBuilder("Read failed and socket closed. Unitt socket status is: ")
									.append(readyState)
									.toString()
							);
				} else {
					throw new IOException(
							new StringBuilder("Read failed and socked closed. Unitt socket status is: ")
								.append(readyState)
								.toString(), socketCloseReason
							);
				}
			}
			case OPEN: {
				//continue thru fall thru
			}
			case CONNECTING: {
				//continue thru fall thru
			}
			default: {
				throwOnDeadStream();
			}
		}
	}
	
	@Override
	public void close() throws Exception {
		WebSocket.WebSocketReadyState readyState = socket.getReadyState();
		
		// Only CONNECTING and OPEN sockets are closed; OPEN falls through into the empty default,
		// and CLOSING or CLOSED sockets are left as they are.
		switch (readyState) {
			case CONNECTING:
			case OPEN: {
				socket.close();
			}
			default: {
				//ignored
			}
		}
	}
	
	private UnittObserver newObserver(ConversationsRpcFutureImpl<Void> initializationFuture) {
		return new UnittObserver(initializationFuture);
	}

	@Override
	public void write(String textPayload) throws Exception {
		throwOnDeadStream();
		socket.sendMessage(textPayload);
	}

	@Override
	public void writePing(String pingPayload) throws Exception {
		throwOnDeadStream();
		socket.ping(pingPayload);
	}
	
	/**
	 * Shared by write, writePing and the state check in read: throws when
	 * ConversationsWebsocketBypass.isRunning reports that the socket is not running.
	 */
	private void throwOnDeadStream() throws IOException {
		if (ConversationsWebsocketBypass.isRunning(socket) == false) {
			throw new IOException("Underlying input stream is closed.");
		}
	}

	private class UnittObserver implements WebSocketObserver {

		private final ConversationsRpcFutureImpl<Void> initializationFuture;
	
		public UnittObserver(ConversationsRpcFutureImpl<Void> initializationFuture) {
			super();
			this.initializationFuture = initializationFuture;
		}
		
		@Override
		public void onOpen(String protocol, List<String> extensions) {
			// Releasing the permit taken in newAdapter lets read start waiting for messages.
			messageReadLock.release();
			initializationFuture.complete(null);
		}

		@Override
		public void onClose(int statusCode, String message, Exception exception) {
			
			// With no exception, the reason is built from the status code and message; status 1000
			// with message "bye" gives "Socket close with status code: 1000 and message: bye".
			if (exception == null) {
				socketCloseReason = new IOException(
						new StringBuilder("Socket close with status code: ")
								.append(statusCode)
								.append(" and message: ")
								.append(message)
								.toString()
					);
			} else {
				socketCloseReason = exception;
			}
			// Wakes a blocked read so that it sees the closed state and throws with this reason.
			messageReadLock.release();
			
			// Fails the wait in newAdapter when the socket closes before onOpen has run.
			initializationFuture.completeExceptionally(socketCloseReason);
		}

		@Override
		public void onError(Exception exception) {
			messageReadLock.release();
		}

		@Override
		public void onPong(String pongPayload) {
			messageReadLock.release();
		}

		@Override
		public void onTextMessage(String textPayload) {
			// The payload is queued before the permit is released, so a reader woken by this event
			// finds it in the queue.
			addToQueue(textPayload.getBytes(UTF_8));
			messageReadLock.release();
		}

		@Override
		public void onBinaryMessage(byte[] binaryPayload) {
			addToQueue(binaryPayload);
			messageReadLock.release();
		}
		
		private void addToQueue(byte[] binary) {
			try {
				// put on a queue created without a capacity throws only when the thread is
				// interrupted; in that case the socket is closed with code 0.
				messageQueue.put(binary);
			} catch (InterruptedException e) {
				socket.close(0, "Message queue overflowed.");
			}	
		}
	}
}
