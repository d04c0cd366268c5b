package com.tortaro.anywherepad.net.message;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Class for containing priority and regular message queues. Useful for implementing
 * prioritized message sending.
 */
public class MessageQueues {
	private Queue<NetMessage> priorityQueue = new ConcurrentLinkedQueue<>();
	private Queue<NetMessage> normalQueue = new ConcurrentLinkedQueue<>();
	
	public Queue<NetMessage> getPriorityQueue() {
		return priorityQueue;
	}
	public void setPriorityQueue(Queue<NetMessage> priorityQueue) {
		this.priorityQueue = priorityQueue;
	}
	public Queue<NetMessage> getNormalQueue() {
		return normalQueue;
	}
	public void setNormalQueue(Queue<NetMessage> normalQueue) {
		this.normalQueue = normalQueue;
	}
	
	/**
	 * Clears both queues.
	 */
	public void clear() {
		this.priorityQueue.clear();
		this.normalQueue.clear();
	}
}
