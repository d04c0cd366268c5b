/*
 * Connection states that ConnectionEventConsumer.acceptConnectionEvent receives; the constants
 * carry no data.
 */
package com.tortaro.conversations.net;

public enum ConnectionEvent { 
	CONNECTION_PENDING,
	CONNECTION_PENDING_RETRY,
	CONNECTED,
	DISCONNECTED
}
