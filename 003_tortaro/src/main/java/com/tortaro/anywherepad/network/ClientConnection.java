package com.tortaro.anywherepad.network;

import com.tortaro.anywherepad.network.conn.SocketConnection;
import com.tortaro.anywherepad.network.conn.TCPSocketConnection;
import com.tortaro.anywherepad.network.conn.WebSocketConnection;
import com.tortaro.anywherepad.network.message.NetMessage;
import com.tortaro.anywherepad.network.message.NetMessageProcessor;
import com.tortaro.anywherepad.network.message.NetMessageQueueHandler;

import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * One end of a meeting connection (participant to host over TCP on the LAN or the meeting server's
 * websocket, host to participant, file transfer): a thread writes the queued messages, another reads
 * and hands them to the subclass's message processor. Keeps the encryption state of each direction
 * (none, RSA while the key is handed over, then AES) and who is at the other end.
 */
public abstract class ClientConnection {
	private enum Crypto {
		NONE, RSA, AES
	}

	private final Log logger = LogFactory.getLog(getClass());
	private final SocketConnection socketConnection;
	private final Queue<NetMessage> messageQueue = new ConcurrentLinkedQueue<NetMessage>();
	private NetMessageProcessor messageProcessor;
	private Thread processorThread;
	private Thread queueThread;
	private volatile boolean closed = true;
	private volatile boolean shouldBeClosed;
	private volatile Crypto encryption = Crypto.NONE;
	private volatile Crypto decryption = Crypto.NONE;
	private UserInfo userInfo;

	/** A connection with no socket (a document viewed alone, outside a live meeting). */
	protected ClientConnection() {
		socketConnection = null;
	}

	/** A connection over the socket; the subclass's constructor calls start() once it is built. */
	protected ClientConnection(SocketConnection socketConnection) {
		this.socketConnection = socketConnection;
	}

	protected abstract NetMessageProcessor createMessageProcessor(SocketConnection socketConnection);

	/** Starts reading and writing. */
	protected final void start() {
		closed = false;
		shouldBeClosed = false;
		messageQueue.clear();
		messageProcessor = createMessageProcessor(socketConnection);
		processorThread = new Thread(messageProcessor, "NetMessageProcessor " + getClass().getSimpleName());
		queueThread = new Thread(new NetMessageQueueHandler(this, messageQueue, socketConnection),
				"NetMessageQueue " + getClass().getSimpleName());
		processorThread.setDaemon(true);
		queueThread.setDaemon(true);
		processorThread.start();
		queueThread.start();
	}

	/** Opens the socket again and starts reading and writing anew. */
	public void reconnect() throws IOException {
		socketConnection.connect();
		start();
	}

	/**
	 * Stops reading and writing and closes the socket. shouldBeClosed tells whether this end asked
	 * for it (leaving), as opposed to the connection dropping.
	 */
	public void close(boolean shouldBeClosed) throws IOException {
		if (closed) {
			return;
		}
		this.shouldBeClosed = shouldBeClosed;
		closed = true;
		if (queueThread != null) {
			queueThread.interrupt();
		}
		if (processorThread != null) {
			processorThread.interrupt();
		}
		if (socketConnection != null) {
			socketConnection.close();
		}
	}

	public boolean isClosed() {
		return closed;
	}

	public boolean shouldBeClosed() {
		return shouldBeClosed;
	}

	public void setShouldBeClosed(boolean shouldBeClosed) {
		this.shouldBeClosed = shouldBeClosed;
	}

	/** Queues the message to be written; dropped once the connection is closed. */
	public void addRequestMessage(NetMessage message) {
		if (!closed) {
			messageQueue.add(message);
		}
	}

	protected Log getLogger() {
		return logger;
	}

	public NetMessageProcessor getMessageProcessor() {
		return messageProcessor;
	}

	/** A meeting joined or hosted on the LAN (TCP). */
	public boolean isWifiMeeting() {
		return socketConnection instanceof TCPSocketConnection;
	}

	/** An internet meeting through the meeting server (websocket). */
	public boolean isRemoteMeeting() {
		return socketConnection instanceof WebSocketConnection;
	}

	public String getClientAddress() {
		return socketConnection == null ? null : socketConnection.getClientAddress();
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	/** Both directions back to plain text. */
	public void setNoEncryption() {
		encryption = Crypto.NONE;
		decryption = Crypto.NONE;
	}

	public void setRSAEncryption() {
		encryption = Crypto.RSA;
	}

	public void setAESEncryption() {
		encryption = Crypto.AES;
	}

	public void setRSADecryption() {
		decryption = Crypto.RSA;
	}

	public void setAESDecryption() {
		decryption = Crypto.AES;
	}

	public boolean isRSAEncryption() {
		return encryption == Crypto.RSA;
	}

	public boolean isAESEncryption() {
		return encryption == Crypto.AES;
	}

	public boolean isNoDecryption() {
		return decryption == Crypto.NONE;
	}

	public boolean isRSADecryption() {
		return decryption == Crypto.RSA;
	}

	public boolean isAESDecryption() {
		return decryption == Crypto.AES;
	}

	@Override
	public String toString() {
		return new StringBuilder("address: ").append(getClientAddress()).append(", closed: ").append(closed)
				.append(", encryption: ").append(encryption).append(", decryption: ").append(decryption).toString();
	}
}
