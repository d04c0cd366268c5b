/*
 * Drains a shared queue of outgoing NetMessages onto a socket from its own thread. Each pass
 * writes every queued message, packed by NetMessage.getPacket with one reused JSONSerializer and
 * written with that message's cipher. The thread then sleeps 50 ms. When the loop ends, by
 * interrupt or by any error, stop closes the client.
 */
package com.tortaro.anywherepad.network.message;

import com.tortaro.anywherepad.network.ClientConnection;
import com.tortaro.anywherepad.network.conn.SocketConnection;

import flexjson.JSONSerializer;

import java.io.IOException;
import java.util.Queue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class NetMessageQueueHandler implements Runnable {
	private static final int SEND_MESSAGE_INTERVAL = 50;

	private final Log logger;
	private final Queue<NetMessage> messageQueue;
	private final SocketConnection socketConnection;
	private final ClientConnection client;
	private final JSONSerializer serializer;

	public NetMessageQueueHandler(ClientConnection client, Queue<NetMessage> messageQueue, SocketConnection socketConnection) {
		this.messageQueue = messageQueue;
		this.socketConnection = socketConnection;
		this.client = client;
		logger = LogFactory.getLog(getClass());
		serializer = new JSONSerializer();
	}

	public void run() {
		try {
			// The loop only ends by exception. An interrupt is the quiet stop path and is not
			// logged; any other error is logged together with the client.
			while (true) {
				processMessageQueue();
				Thread.sleep(SEND_MESSAGE_INTERVAL);
			}
		} catch (InterruptedException ex) {
		} catch (Exception ex) {
			logger.info("Error encountered during MessageQueue processing. " + client, ex);
		} finally {
			stop();
		}
	}

	private void processMessageQueue() throws Exception {
		if (messageQueue != null) {
			// poll returns null once the queue is empty. So a pass sends everything queued at that
			// moment plus anything added while it runs.
			for (NetMessage message = messageQueue.poll(); message != null; message = messageQueue.poll()) {
				logger.info("MESSAGE CODE " + message.getMessageCode() + " ");
				socketConnection.write(NetMessage.getPacket(message, serializer), message.getCipher());
			}
		}
	}

	/**
	 * Closes the client only if it is still open, passing the client's own shouldBeClosed value.
	 * Close errors are logged, not thrown.
	 */
	public void stop() {
		try {
			if (!client.isClosed()) {
				client.close(client.shouldBeClosed());
			}
		} catch (IOException e) {
			logger.info("Error closing client", e);
		}
	}
}
