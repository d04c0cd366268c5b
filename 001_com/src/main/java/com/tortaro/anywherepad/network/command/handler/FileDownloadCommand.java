package com.tortaro.anywherepad.network.command.handler;

import com.tortaro.anywherepad.socket.DownloadFile;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.transfer.FileServer;
import com.tortaro.anywherepad.transfer.OutgoingFileClient;
import com.tortaro.anywherepad.network.command.AbstractCommand;
import com.tortaro.anywherepad.utils.AppFiles;
import com.tortaro.anywherepad.utils.DocumentRecords;

import java.io.IOException;

public class FileDownloadCommand extends AbstractCommand {

	public FileDownloadCommand(int messageCode, Object payload, OutgoingFileClient handler) {
		super(messageCode, payload, handler);
	}

	@Override
	protected void process(int messageCode, Object payload) {
		OutgoingFileClient client = getHandler();
		ServerConnection connection = client.startThreads();
		try {
			DownloadFile file = connection.getFileTransfer();
			file.close();

			if (!DocumentRecords.isFileCurrent(connection.getUser().getUserId(), file.getFile().getName(), file.getExpectedSize())) {
				connection.getListeners().onDownloadFailed(connection);
				return;
			}
			AppFiles.extractIfBnd(file.getFile());

			startFileServer(connection);

			client.sendStatusRequest();

			connection.getListeners().notifyEnded(connection);

			client.disconnect(true);
		} catch (Exception e) {
			getLogger().info("Error in file download", e);
			try {
				connection.getListeners().onDownloadFailed(connection);
				client.disconnect(true);
			} catch (Exception ex) {
				getLogger().info("Error in file download", ex);
			}
		} finally {
			System.gc();
		}
	}

	private void startFileServer(ServerConnection connection) {
		if (!connection.isCurrentUser()) {
			try {
				FileServer fileServer = new FileServer(connection);
				fileServer.start();
				connection.attachFileServer(fileServer);
				connection.notifyFileServerStarted();
			} catch (IOException e) {
				getLogger().info("Error in starting file server", e);
			}
		}
	}
}
