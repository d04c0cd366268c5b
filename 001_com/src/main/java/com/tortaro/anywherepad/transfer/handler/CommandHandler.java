/*
 * Base class for file-connection message handlers. MessageHandler2's handle call is forwarded to
 * the subclass's handleMessage. Each handler keeps the FileClient it acts on and a logger named
 * after its concrete class.
 */
package com.tortaro.anywherepad.transfer.handler;

import com.tortaro.anywherepad.net.message.MessageHandler2;
import com.tortaro.anywherepad.transfer.FileClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CommandHandler extends MessageHandler2 {
	private final FileClient client;
	private final Logger logger;
	
	/**
	 * CommandDispatcher calls this signature reflectively, so subclasses must keep it public and
	 * unchanged.
	 */
	public CommandHandler(int type, Object data, FileClient client) {
		super(type, data);
		this.client = client;
		logger = LoggerFactory.getLogger(getClass());
	}
	
	@Override
	public void handle(int type, Object data) {
		handleMessage(type, data);
	}
	
	protected abstract void handleMessage(int type, Object payload);

	protected final FileClient getClient() {
		return client;
	}

	protected Logger getLogger() {
		return logger;
	}
}
