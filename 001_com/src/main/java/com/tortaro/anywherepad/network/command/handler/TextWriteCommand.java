package com.tortaro.anywherepad.network.command.handler;

import com.tortaro.anywherepad.socket.DownloadFile;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.transfer.OutgoingFileClient;
import com.tortaro.anywherepad.network.command.AbstractCommand;
import com.tortaro.anywherepad.utils.Base642;

import java.io.IOException;

public class TextWriteCommand extends AbstractCommand {

	public TextWriteCommand(int messageCode, Object payload, OutgoingFileClient handler) {
		super(messageCode, payload, handler);
	}

	@Override
	protected void process(int messageCode, Object payload) {
		try {
			String data = payload.toString();
			ServerConnection connection = getHandler().startThreads();
			if (connection != null) {
				DownloadFile file = connection.getFileTransfer();

				if (file != null) {
					file.write(Base642.decode(data.replaceAll("%0A", "\n").replaceAll("%0D", "\r"))); // handle
																															// text
					connection.decrementPingCount();
					connection.getListeners().onBytesReceived(connection, file.getPosition());
				}
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
