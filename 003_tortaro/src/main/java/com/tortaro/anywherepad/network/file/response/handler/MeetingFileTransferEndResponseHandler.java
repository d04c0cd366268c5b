/*
 * Finishes a download when the end-of-transfer message arrives. The meeting client's file is
 * flushed, then checked in the working directory by name and expected size. A mismatch reports a
 * download failure. A match extracts the file if it is a binder, lets a non-host client serve
 * files to peers, sends the download-complete notice, raises the file-end event and closes the
 * connection. Any exception reports failure and closes the connection.
 */
package com.tortaro.anywherepad.network.file.response.handler;

import com.tortaro.anywherepad.network.ClientFile;
import com.tortaro.anywherepad.network.client.OutgoingClientConnection;
import com.tortaro.anywherepad.network.file.FileServer;
import com.tortaro.anywherepad.network.file.OutgoingFileClientConnection;
import com.tortaro.anywherepad.network.file.response.IncomingFileResponseHandler;
import com.tortaro.anywherepad.utils.BinderUtils;
import com.tortaro.anywherepad.utils.MeetingFileUtils;

import java.io.IOException;

public class MeetingFileTransferEndResponseHandler extends IncomingFileResponseHandler {

	public MeetingFileTransferEndResponseHandler(int netMessageCode,
      Object response, OutgoingFileClientConnection client) {
		super(netMessageCode, response, client);
	}

	@Override
	protected void processResponse(int netMessageCode, Object response) {
		OutgoingFileClientConnection fileClient = getClient();
		OutgoingClientConnection meetingClient = fileClient.getMeetingClient();
		ClientFile file = null;
		try {
      file = meetingClient.getMeetingFile();
      file.flushFile();
      if(!MeetingFileUtils.fileExistsInWorkDir(meetingClient.getMeetingInfo().getDocumentID(),
          file.getFile().getName(), file.getFileSize())) {
        meetingClient.getResponseEventManager().processDownloadFailure(meetingClient);
      } else {
        BinderUtils.extractIfBinder(file.getFile());
        
        startFileServer(meetingClient);
        // The completion notice goes out on fileClient before close(true) is called on that same
        // connection.
        fileClient.sendPeerDownloadComplete();        
        meetingClient.getResponseEventManager()
          .processFileEnd(meetingClient);
        fileClient.close(true);
      }
		} catch (Exception e) {
			getLogger().info("Error in file download", e);
			meetingClient.getResponseEventManager().processDownloadFailure(meetingClient);
			try {
				fileClient.close(true);
			} catch (IOException closeException) {
				getLogger().info("Error in closing file client", closeException);
			}
		} finally {
		  // Runs after every outcome and only asks the JVM for a collection.
		  System.gc();
		}
	}


	private void startFileServer(OutgoingClientConnection client) {
    // Only a non-host client starts a server. A start failure is logged and does not count as a
    // download failure.
    if(!client.isHost()) {
    //from this point the client can act as a server for other participants who may request for files
    try {
      FileServer fserver = new FileServer(client);
      fserver.startServer();
      client.setFileServer(fserver);
      client.sendPeerHasFiles();
    } catch (IOException e) {
      getLogger().info("Error in starting file server", e);
    }
  }
	}

}
