/*
 * Handles a client-close message by stopping the client's download, pausing briefly and then
 * disconnecting gracefully.
 */
package com.tortaro.anywherepad.transfer.handler.file;

import com.tortaro.anywherepad.network.async.CommonUtils;
import com.tortaro.anywherepad.transfer.FileClient;
import com.tortaro.anywherepad.transfer.handler.CommandHandler;

import java.io.IOException;

public class ClientCloseHandler extends CommandHandler {
	
	public ClientCloseHandler(int type, Object data, FileClient client) {
		super(type, data, client);
	}

	@Override
	protected void handleMessage(int type, Object payload) {
		FileClient client = getClient();
		client.stopDownload();
		// The pause comes between interrupting the download and closing the connection, so the
		// download thread gets a moment before the socket is gone.
		CommonUtils.pauseBriefly();
		try {
			client.disconnect(true);
		} catch (RuntimeException e) {
			getLogger().error("Error in closing file client.", e);
		}
	}

}
