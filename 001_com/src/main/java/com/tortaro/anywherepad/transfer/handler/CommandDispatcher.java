/*
 * Reads messages for one server-side FileClient and dispatches each by its numeric code. For each
 * message it creates a new CommandHandler subclass by reflection through an (int, Object,
 * FileClient) constructor and runs it synchronously. Codes 100, 107 and 115 map to the
 * file-request, client-close and disconnect handlers; any other code is logged and dropped.
 * Closing the reader disconnects the client ungracefully, and the cipher comes from the acceptor's
 * settings.
 */
package com.tortaro.anywherepad.transfer.handler;

import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.net.message.AbstractSocketReader;
import com.tortaro.anywherepad.net.message.NetMessage;
import com.tortaro.anywherepad.net.socket.Connection2;
import com.tortaro.anywherepad.transfer.FileClient;
import com.tortaro.anywherepad.transfer.handler.file.ClientCloseHandler;
import com.tortaro.anywherepad.transfer.handler.file.DisconnectHandler;
import com.tortaro.anywherepad.transfer.handler.file.FileRequestHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher extends AbstractSocketReader {

	private FileClient client;
	/**
	 * Keys are decimal strings, so lookups convert the int code with String.valueOf; the map is
	 * filled once at class load and only read afterwards.
	 */
	private static Map<String, Class<? extends CommandHandler>> handlers = new HashMap<String, Class<? extends CommandHandler>>();

	static {
		handlers.put(String.valueOf(100), FileRequestHandler.class);
		handlers.put(String.valueOf(107), ClientCloseHandler.class);		
		handlers.put(String.valueOf(115), DisconnectHandler.class);
	}

	public CommandDispatcher(Connection2 connection, FileClient client) {
		super(connection);
		this.client = client;
	}

	@Override
	protected void onMessage(NetMessage message) {
		try {
			final int messageType = message.getCode();
			final Object data = message.getPayload();
			// An unregistered code leaves entry null; such a message is logged and dropped.
			Class<? extends CommandHandler> entry = handlers
					.get(String.valueOf(messageType));
			if (entry == null) {
				getLogger().info("Unknown message code ignored, Message: " + message);
				return;
			}
			// getConstructor finds only public constructors, so every registered class needs a
			// public (int, Object, FileClient) one; otherwise the reflective failure is rethrown
			// below.
			CommandHandler handler = entry.getConstructor(
					new Class[] { Integer.TYPE, Object.class, FileClient.class })
					.newInstance(new Object[] { messageType, data, client });
			handler.run();
		} catch (ClassCastException e) {
			getLogger().info("Classcast Exception ignored, Message: " + message, e);
		} catch (ReflectiveOperationException e) {
			throw sneakyThrow(e);
		}
	}
	
	@Override
	public void close() {
		try {
			client.disconnect(false);
		} catch (RuntimeException e) {
			getLogger().info("Error in closing client", e);
		}		
	}
	@Override
	protected String describeConnection() {
		return client.toString();
	}

	@Override
	public SymmetricCipher getDestination() {
		return client.startThreads().getSettings();
	}

	@Override
	protected boolean shouldContinue() {
		return true;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets the original exception pass unwrapped, and the RuntimeException
		// return type lets callers write throw so the compiler sees the branch end.
		throw (T) thrown;
	}
}
