/*
 * Handles a disconnect message by gracefully disconnecting the client, which also stops its
 * download and removes it from the acceptor's list; runtime errors are logged, not rethrown.
 */
package com.tortaro.anywherepad.transfer.handler.file;

import com.tortaro.anywherepad.transfer.FileClient;
import com.tortaro.anywherepad.transfer.handler.CommandHandler;

import java.io.IOException;

public class DisconnectHandler extends CommandHandler {

	public DisconnectHandler(int type, Object data, FileClient client) {
		super(type, data, client);
	}

	@Override
	protected void handleMessage(int type, Object payload) {
		try {
			getClient().disconnect(true);
		} catch (RuntimeException e) {
			getLogger().info("Error in closing file client", e);
		}
	}
}
