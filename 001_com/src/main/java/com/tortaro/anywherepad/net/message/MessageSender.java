package com.tortaro.anywherepad.net.message;

import com.tortaro.anywherepad.socket.AbstractSocketClient;
import com.tortaro.anywherepad.net.socket.Connection2;

import flexjson.JSONSerializer;

import java.io.IOException;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MessageSender implements Runnable {

	private final Logger logger;
	private final MessageQueues queues;
	private final Connection2 stream;
	private final AbstractSocketClient client;
	private final JSONSerializer serializer;

	public MessageSender(AbstractSocketClient client, MessageQueues queues, Connection2 stream) {
		this.queues = queues;
		this.stream = stream;
		this.client = client;
		this.logger = LoggerFactory.getLogger(this.getClass());
		this.serializer = new JSONSerializer();
	}
	
	@Override
	public void run() {
		try {
			while(true) {
				this.drainQueues();
				Thread.sleep(50);
			}
		} catch (InterruptedException ie) {
			// thread was interrupted, no need to log the error.
		} catch (Exception e) {
			// any other type of error is unexpected.
			this.logger.info("Error encountered during MessageQueue processing. "+client, e);
		} finally {
			this.close();
		}
	}
	
	private void drainQueues() {
		//while there are message to send, will drain priority queque first
		if (this.queues != null) {
			for (QueuedMessage queued = this.nextMessage(); queued != null; queued = this.nextMessage()) {
				// it seems there are messages to send
				this.sendMessage(queued.getMessage());
				queued.removeFromQueue();
			}
		}
	}
	
	/**
	 * Find the next message to be sent by picking from the highest priority non-empty queue.
	 * <p> 
	 * It is the caller's responsibility to call {@link QueuedMessage#removeFromQueue()} 
	 * if the {@code NetMessage} returned by {@link QueuedMessage#getMessage()} should be removed
	 * from this {@code MessageSender}'s internal queues.
	 * 
	 * @return The next queued message to be sent or {@code null} if all queues are empty.
	 */
	private QueuedMessage nextMessage() {

		Queue<NetMessage> priorityQueque = this.queues.getPriorityQueue();
		Queue<NetMessage> normalQueque = this.queues.getNormalQueue();
		if (priorityQueque != null) {
			NetMessage message = priorityQueque.peek();
			if (message != null) return new QueuedMessage(message, priorityQueque);
		}
		if (normalQueque != null) {
			NetMessage message = normalQueque.peek();
			if (message != null) return new QueuedMessage(message, normalQueque);
		}
		return null;
	}
	
	private void sendMessage(NetMessage message){
		if (message != null) {
			this.logger.info("[Jetty Outgoing] MESSAGE CODE("+message.getCode()+")");
			message.onSent();
			this.stream.send(NetMessage.serialize(message, this.serializer), message.getTarget());	
		}
	}
	
	public void close() {
		try {
			if (!this.client.isClosing()) {
				this.client.disconnect(this.client.isDisconnectRequested());
			}
		} catch (Exception e) {
			this.logger.info("Error closing client", e);
		}
	}
}
