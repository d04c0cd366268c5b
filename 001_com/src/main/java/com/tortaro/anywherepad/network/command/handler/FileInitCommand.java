package com.tortaro.anywherepad.network.command.handler;

import com.tortaro.anywherepad.transfer.OutgoingFileClient;
import com.tortaro.anywherepad.network.command.AbstractCommand;

import java.io.IOException;
import java.util.ArrayList;

public class FileInitCommand extends AbstractCommand {

	public FileInitCommand(int messageCode, Object payload, OutgoingFileClient handler) {
		super(messageCode, payload, handler);
	}

	@Override
	protected void process(int messageCode, Object payload) {
		ArrayList payloadList = (ArrayList) payload; // payload has to be of the specified type
		String fileId = payloadList.get(0).toString();
		long fileSize = Long.parseLong(payloadList.get(1).toString());

		try {
			getHandler().startThreads().openFileClient(fileId, fileSize);
		} catch (Exception e) {
			getLogger().info("Error in initializing file", e);
			try {
				getHandler().disconnect(false);
			} catch (RuntimeException e1) {
				getLogger().info("Error closing client", e1);
			}
		}
	}
}
