/*
 * Runs one read-memo update for MemosReadFetchHandler and then wakes any threads waiting on the
 * tracker object.
 */
package com.tortaro.anywherepad.conversation.handlers;

import com.tortaro.conversations.net.rpc.api.notifications.MemosReadFetchNotification;

class MemosReadTask implements Runnable {

	final MemosReadFetchNotification notification; 
	final Integer tracker;
	final MemosReadFetchHandler owner;

	MemosReadTask (MemosReadFetchHandler owner, MemosReadFetchNotification notification, Integer tracker){
		this.owner = owner;
		this.notification = notification;
		this.tracker = tracker;
	}

	@Override
	public void run() {
		// The finally block wakes waiters even if the update throws. notifyAll must be called
		// inside synchronized on the same object, or it throws IllegalMonitorStateException.
		try {owner.updateLatestRead(notification);}
		finally {
			if(tracker != null) {
				//Notify threads waiting on the tracker that this is done
				synchronized(tracker) {
					tracker.notifyAll();
				}
			}
		}
	}

}
