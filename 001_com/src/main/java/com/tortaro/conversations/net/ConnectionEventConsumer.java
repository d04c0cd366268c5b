/*
 * Listener with a single method that takes one ConnectionEvent value.
 */
package com.tortaro.conversations.net;

public interface ConnectionEventConsumer {
	
	public void acceptConnectionEvent(ConnectionEvent event);

}
