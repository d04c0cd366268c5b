package com.tortaro.anywherepad.network.command;

import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.net.message.AbstractSocketReader;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.net.socket.Connection2;
import com.tortaro.anywherepad.transfer.OutgoingFileClient;
import com.tortaro.anywherepad.network.command.handler.FileDownloadCommand;
import com.tortaro.anywherepad.network.command.handler.FileInitCommand;
import com.tortaro.anywherepad.network.command.handler.TextWriteCommand;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CommandHandler extends AbstractSocketReader {
	private OutgoingFileClient handler;
	private static Map<String, Class<? extends AbstractCommand>> commandTypes = new HashMap<>();
	
	static { 
		commandTypes.put(String.valueOf(102), FileInitCommand.class);
		commandTypes.put(String.valueOf(103), TextWriteCommand.class);
		commandTypes.put(String.valueOf(104), FileDownloadCommand.class);
	}

	public CommandHandler(Connection2 connection, OutgoingFileClient handler) {
		super(connection);
		this.handler = handler;
	}

	@Override
	protected void onMessage(NetMessage message) {
		try {
			try {
				int code = message.getCode();
				Object payload = message.getPayload();
				
				Runnable runnable = (Runnable) commandTypes.get(String.valueOf(code)).getConstructor(int.class, Object.class, OutgoingFileClient.class).newInstance(code, payload, handler);
				runnable.run();
			} catch (ClassCastException e) {
				getLogger().info("Classcast Exception ignored, Message: " + message, e);
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}
	
	@Override
	public void close() {
		try {
			if (!handler.isClosing()) {
				handler.disconnect(handler.isDisconnectRequested());
			}
		} catch (RuntimeException e) {
			getLogger().info("Error in closing client", e);
		}
	}

	@Override
	protected boolean shouldContinue() {
		return true;
	}

	@Override
	protected String describeConnection() {
		return handler.toString();
	}

	@Override
	public SymmetricCipher getDestination() {
		return handler.startThreads().getLocalState();
	}

	// Rethrows checked exceptions without declaring them.
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
