// Stand-in for the JUnique single-instance library (not served by any registry), written from its
// callers: receives the messages that later instances send to the instance holding a lock.
package it.sauronsoftware.junique;

public interface MessageHandler {

	/** Handles a message and returns the reply (may be null). */
	String handle(String message);
}
