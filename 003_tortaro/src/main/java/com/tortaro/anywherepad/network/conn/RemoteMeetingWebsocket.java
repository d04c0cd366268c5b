/*
 * Wraps a library websocket and turns its callbacks into a connection status plus a queue of
 * incoming text messages, stored as UTF-8 bytes, that callers block on. messageQueue is both the
 * store and the monitor: start and getMessage wait on it, and every callback that changes status
 * or adds data calls notifyAll on it. Status reads and writes are guarded separately by this
 * object's lock. Callers construct, call start, then use send and getMessage, and finish with end.
 */
package com.tortaro.anywherepad.network.conn;

import com.tortaro.anywherepad.utils.ProxyUtils;
import com.daltelin.framework.websocket.WebSocket;
import com.daltelin.framework.websocket.WebSocketConnectConfig;
import com.daltelin.framework.websocket.WebSocketObserver;
import com.daltelin.framework.websocket.simple.SimpleSocketFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class RemoteMeetingWebsocket implements WebSocketObserver {
	public static enum WEBSOCKET_STATUS {
		CONNECTING, CONNECTED, CONNECT_FAILED, CLOSED
	}

	private static final Log logger = LogFactory
			.getLog(RemoteMeetingWebsocket.class);

	private WebSocket ws;
	private WEBSOCKET_STATUS webSocketStatus;
	/**
	 * Doubles as the wait/notify monitor, so every wait and notifyAll on it must hold its lock.
	 */
	private ConcurrentLinkedQueue<byte[]> messageQueue = new ConcurrentLinkedQueue<byte[]>();
	private ConnectionObserver observer;
	private boolean forceEnd = false;

	public RemoteMeetingWebsocket(String url) throws IOException {
		WebSocketConnectConfig config = new WebSocketConnectConfig();

		try {
			config.setUrl(new URI(url));
			config.setWebSocketVersion(WebSocketConnectConfig.WebSocketVersion.Version08);
			config.setMaxPayloadSize(8192);
			config.setProxy(ProxyUtils.getSocksProxy());
			
			// Registers this object as the observer, so the onOpen, onError, onClose and message
			// callbacks below receive the socket's events.
			ws = SimpleSocketFactory.create(config, this);
			forceEnd = false;
		} catch (URISyntaxException e) {
			throw new IOException(e.getMessage(), e);
		}
	}

	public synchronized WEBSOCKET_STATUS getWebSocketStatus() {
		return webSocketStatus;
	}

	public synchronized void setWebSocketStatus(
			WEBSOCKET_STATUS webSocketStatus) {
		this.webSocketStatus = webSocketStatus;
	}

	public void start() throws IOException {
		setWebSocketStatus(WEBSOCKET_STATUS.CONNECTING);
		// Opening while holding the queue lock means a callback's notifyAll cannot run until this
		// thread is waiting. The while loop re-checks status after each wakeup.
		synchronized (messageQueue) {
			ws.open();
			try {
				while (WEBSOCKET_STATUS.CONNECTING.equals(getWebSocketStatus())) {
					messageQueue.wait();
				}
				// A wakeup from onError (CONNECT_FAILED) or onClose (CLOSED) lands here and
				// becomes a ConnectException, which is an IOException.
				if (!WEBSOCKET_STATUS.CONNECTED.equals(getWebSocketStatus())) {
					ConnectException ex = new ConnectException(
							"Error connecting to server");
					throw ex;
				}
			} catch (InterruptedException e) {
				throw new IOException(
						StringUtils.defaultIfEmpty(e.getMessage(), ""), e);
			}
		}
	}

	/**
	 * Only a CONNECTED socket is actually closed. Any other state is just marked CLOSED.
	 */
	public void end() {
		if (WEBSOCKET_STATUS.CONNECTED.equals(getWebSocketStatus())) {
			setWebSocketStatus(WEBSOCKET_STATUS.CLOSED);
			if (forceEnd) {
				((com.daltelin.framework.websocket.WebSocketConnection) ws).forceClose();
				forceEnd = false;
			} else
				ws.close();
		}
		setWebSocketStatus(WEBSOCKET_STATUS.CLOSED);

		// Queued messages are discarded, and the notifyAll wakes getMessage waiters, which then
		// see CLOSED and throw.
		messageQueue.clear();
		synchronized (messageQueue) {
			messageQueue.notifyAll();
		}

		logger.info("remoteclient force end ");
	}

	public void send(String data) throws IOException {
		if (WEBSOCKET_STATUS.CONNECTED.equals(getWebSocketStatus())) {
			ws.sendMessage(data);
		} else {
			throw new IOException("Websocket not connected");
		}
	}

	@Override
	public void onBinaryMessage(byte[] msg) {
		if (observer != null)
			observer.onDataReceived();
	}

	@Override
	public void onClose(int statusCode, String message, Exception exception) {
		logger.info("remoteclient closes");

		setWebSocketStatus(WEBSOCKET_STATUS.CLOSED);
		synchronized (messageQueue) {
			messageQueue.notifyAll();
		}
	}

	@Override
	public void onError(Exception exception) {
		logger.error("remoteclient error " + exception.getMessage());
		// Set even after a successful connect, so pending getMessage calls and later send calls
		// fail.
		setWebSocketStatus(WEBSOCKET_STATUS.CONNECT_FAILED);
		synchronized (messageQueue) {
			messageQueue.notifyAll();
		}
	}

	@Override
	public void onOpen(String protocol, List<String> extensions) {
		logger.info("remoteclient open");
		// Only promotes from CONNECTING, so a late open after end or an error does not revive the
		// socket.
		if (WEBSOCKET_STATUS.CONNECTING.equals(getWebSocketStatus())) {
			setWebSocketStatus(WEBSOCKET_STATUS.CONNECTED);
		}

		synchronized (messageQueue) {
			messageQueue.notifyAll();
		}
	}

	@Override
	public void onPong(String message) {
		if (observer != null)
			observer.onDataReceived();
	}

	@Override
	public void onTextMessage(String message) {
		if (observer != null)
			observer.onDataReceived();
		try {
			synchronized (messageQueue) {
				messageQueue.add(message.getBytes("UTF-8"));
				messageQueue.notifyAll();
			}
		} catch (UnsupportedEncodingException e) {
			logger.error("error in message encoding:" + message, e);
		}
	}

	/**
	 * Waits at most once. After waking, status is checked before the queue, so a non-CONNECTED
	 * socket throws even if messages remain. If woken while still empty, poll returns null.
	 */
	public byte[] getMessage() throws IOException, InterruptedException {
		byte[] message;
		synchronized (messageQueue) {
			if (messageQueue.isEmpty()) {
				messageQueue.wait();
			}
			if (!WEBSOCKET_STATUS.CONNECTED.equals(getWebSocketStatus())) {
				throw new IOException("Websocket not connected");
			}
			message = messageQueue.poll();
		}
		return message;
	}

	public void setObserver(ConnectionObserver observer) {
		this.observer = observer;
	}
}
