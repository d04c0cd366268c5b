/*
 * A NetMessage whose onSent hook runs a caller-supplied action, passing it one logger shared by
 * all instances. MessageSender calls onSent just before writing the serialized bytes, so the
 * action runs before the write.
 */
package com.tortaro.anywherepad.net.message;

import com.tortaro.anywherepad.crypto.SymmetricCipher;

import java.util.Objects;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Special version of {@code NetMessage} that provides custom logging whenever
 * the message is sent.
 */
public class LoggableNetMessage extends NetMessage {
	private static final Logger log = LoggerFactory.getLogger(LoggableNetMessage.class);

	private final Consumer<Logger> logAction;

	public LoggableNetMessage(int type, Object payload, SymmetricCipher target, Consumer<Logger> logAction) {
		super(type, payload, target);
		// A null action fails here, at construction, rather than later on the sending thread.
		this.logAction = Objects.requireNonNull(logAction, "Cannot create a LoggableNetMessage without logging");
	}

	@Override
	public void onSent() {
		logAction.accept(log);
	}
}
