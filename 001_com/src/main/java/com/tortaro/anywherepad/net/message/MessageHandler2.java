package com.tortaro.anywherepad.net.message;

public abstract class MessageHandler2 implements Runnable {
	
	private final Object payload;
	private final int code;
	
	public MessageHandler2(int code, Object payload) {
		this.code = code;
		this.payload = payload;
	}
	
	@Override
	public void run() {
		this.handle(code, payload);
	}
	
	/**
	 * Implement this method in order to perform the required operations for handling the given message.
	 * @param code The message code.
	 * @param payload The message payload data.
	 */
	public abstract void handle(int code, Object payload);
}
