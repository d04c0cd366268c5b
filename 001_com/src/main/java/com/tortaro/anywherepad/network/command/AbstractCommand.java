package com.tortaro.anywherepad.network.command;

import com.tortaro.anywherepad.net.message.MessageHandler2;
import com.tortaro.anywherepad.transfer.OutgoingFileClient;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AbstractCommand extends MessageHandler2 {

	private final OutgoingFileClient handler;
	private final Logger logger ;
	public AbstractCommand(int messageCode, Object payload, OutgoingFileClient handler) {
		super(messageCode, payload);
		this.handler = handler;
		this.logger =  LoggerFactory.getLogger(this.getClass());
	}

	@Override
	public void handle(int messageCode, Object payload) {
		process(messageCode, payload); 
	}
	
	protected abstract void process(int messageCode, Object payload);

	protected final OutgoingFileClient getHandler() {
		return handler;
	}

	protected Logger getLogger() {
		return logger;
	}
}
