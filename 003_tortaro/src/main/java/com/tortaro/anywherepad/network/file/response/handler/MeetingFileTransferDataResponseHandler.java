/*
 * Appends one chunk of an incoming file. The payload string has its %0A and %0D escapes turned
 * back into newline and carriage return, is decoded from Base64 and appended to the meeting
 * client's current file. The ping counter is then decremented and the event manager is told the
 * new downloaded size.
 */
package com.tortaro.anywherepad.network.file.response.handler;

import com.tortaro.anywherepad.network.ClientFile;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.file.OutgoingFileClientConnection;
import com.tortaro.anywherepad.network.file.response.IncomingFileResponseHandler;
import com.tortaro.anywherepad.utils.AzBase64;

import java.io.IOException;

public class MeetingFileTransferDataResponseHandler extends IncomingFileResponseHandler {

	public MeetingFileTransferDataResponseHandler(int netMessageCode,
			Object response, OutgoingFileClientConnection client) {
		super(netMessageCode, response, client);
	}

	@Override
	protected void processResponse(int netMessageCode, Object response) {
		try {
			String base64EncodedData = response.toString();
			OutgoingFileClientConnection fileClient = getClient();
			OutgoingClientConnection meetingClient = fileClient.getMeetingClient();
			// With no meeting client, or no file started yet, the chunk is dropped without any
			// log.
			if(meetingClient != null) {
				ClientFile file = meetingClient.getMeetingFile();
				if(file != null) {
					file.appendToFile(AzBase64.decode(base64EncodedData.replaceAll("%0A", "\n")
							.replaceAll("%0D", "\r").getBytes("UTF-8")));
					meetingClient.decPingCounter();
					meetingClient.getResponseEventManager().processFileData(meetingClient, Long.valueOf(file.getDownloadedFileSize()));
				}
			}
		} catch (IOException ioe) {
			// An IOException is rethrown unchecked, so it leaves processMessage instead of being
			// logged here.
			throw new RuntimeException(ioe);
		}
	}


}
