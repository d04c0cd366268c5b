package com.tortaro.anywherepad.net.message;

import java.util.Queue;

/**
 * Class representing a {@code NetMessage} that has been queued on a thread's
 * message queue. {@code QueuedMessages} should be used by the caller
 * in order to remove the message from the queue once it has been processed.
 */
class QueuedMessage {
	private NetMessage message;
	private Queue<NetMessage> queue;
	
	QueuedMessage(NetMessage message, Queue<NetMessage> queue) {
		this.message = message;
		this.queue = queue;
	}
	
	/**
	 * Retrieve the {@code NetMessage} cached by this event.
	 * @return the {@code NetMessage}
	 */
	final NetMessage getMessage() {
		return this.message;
	}
	
	/**
	 * Remove the {@code NetMessage} represented by this event from whatever
	 * queue was used to construct it. If the message has already been removed
	 * then this method does nothing.
	 */
	final void removeFromQueue() {
		this.queue.remove(this.message);
	}
}
