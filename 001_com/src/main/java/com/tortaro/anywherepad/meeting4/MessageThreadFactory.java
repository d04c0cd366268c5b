/*
 * Creates the dispatcher's handler threads, naming each one MESSAGE_PROC_POOL followed by the
 * simple class name of the dispatcher's connection object.
 */
package com.tortaro.anywherepad.meeting4;

import java.util.concurrent.ThreadFactory;

class MessageThreadFactory implements ThreadFactory { 
	final MessageDispatcher dispatcher;

	MessageThreadFactory(MessageDispatcher dispatcher) {
		this.dispatcher = dispatcher;
	}

	/** {@inheritDoc} */
	@Override
	public Thread newThread(final Runnable r) {
		return new Thread(r, "MESSAGE_PROC_POOL"+this.dispatcher.meeting.getClass().getSimpleName());
	}
}
