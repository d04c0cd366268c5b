package com.tortaro.conversations.net;

/**
 * The logging calls a conversations session makes; the client hands in one that writes to its own
 * log.
 */
public interface ConversationLogger {

	boolean isDebugEnabled();

	void debug(String message);

	void debug(String message, Exception e);

	void info(String message);

	void warn(String message);

	void error(String message);

	void error(String message, Exception e);
}
