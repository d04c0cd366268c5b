package com.tortaro.conversations.net.exceptions;

/**
 * Thrown when the connection could not be opened and all retries are exhausted.
 *
 */
public class ConnectionRetriesExhaustedException extends RuntimeException {

	private static final long serialVersionUID = -2198142396301539713L;

	/**
	 * Takes no arguments: the message is fixed and no cause is attached.
	 */
	public ConnectionRetriesExhaustedException() {
		super(
				"Socket disconnected and all retries exhausted. "
				+ "Reopening the session will refill the retry count.");
	}
}
