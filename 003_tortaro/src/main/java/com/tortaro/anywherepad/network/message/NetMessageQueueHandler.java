/*
 * Drains a shared outgoing queue onto a socket. Every 50 ms it writes all queued messages in queue
 * order, each serialized by NetMessage.getPacket and encrypted with that message's own cipher.
 * Other code adds to the same queue; this thread only polls. The loop ends only by interrupt or
 * exception, and either way stop closes the client unless it is already closed.
 */
package com.tortaro.anywherepad.network.message;

import com.tortaro.anywherepad.network.ClientConnection;
import com.tortaro.anywherepad.network.conn.SocketConnection;

import flexjson.JSONSerializer;

import java.io.IOException;
import java.util.Queue;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Handles messages in the queue. Messages are delegated here from {@link ClientConnection} class.
 * 
 *
 */
public class NetMessageQueueHandler implements Runnable {

    private static final int SEND_MESSAGE_INTERVAL = 50;

    private final Log logger;

    private final Queue<NetMessage> messageQueue;
    private final SocketConnection socketConnection;
    private final ClientConnection client;

    private final JSONSerializer serializer;

    public NetMessageQueueHandler(final ClientConnection client,
                                  final Queue<NetMessage> messageQueue,
                                  final SocketConnection socketConnection) {

        this.messageQueue = messageQueue;
        this.socketConnection = socketConnection;
        this.client = client;

        logger = LogFactory.getLog(this.getClass());
        serializer = new JSONSerializer();

    }

    @Override
    public void run() {

        try {
            while (true) {
                processMessageQueue();
                Thread.sleep(SEND_MESSAGE_INTERVAL);
            }
        } catch (InterruptedException e) {
        } catch (Exception e) {
            logger.info("Error encountered during MessageQueue processing. " + client, e);
        } finally {          
            stop();
        }
    }


    private void processMessageQueue() throws Exception {
        // With a null queue the thread keeps sleeping and never sends anything.
        if (messageQueue == null) {
            return;
        }
        NetMessage message = messageQueue.poll();
        // Polls until empty, so a burst is written in one pass; a failed write throws out of run,
        // and the messages not yet polled stay in the queue.
        while (message != null) {
            socketConnection.write(NetMessage.getPacket(message, serializer), message.getCipher());
            message = messageQueue.poll();
        }

    }

    public void stop() {

        try {
            if (!client.isClosed()) {
                // The client decides through shouldBeClosed what flag the close receives.
                client.close(client.shouldBeClosed());
            }
        } catch (IOException e) {
            logger.info("Error closing client", e);
        }
    }
}
