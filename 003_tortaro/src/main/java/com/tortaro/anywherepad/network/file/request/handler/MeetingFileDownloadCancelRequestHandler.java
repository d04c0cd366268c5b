/*
 * Handles a download-cancel request. It stops the client connection from serving, pauses the
 * current thread through NetworkUtils, then closes the connection with true; a failed close is
 * only logged.
 */
package com.tortaro.anywherepad.network.file.request.handler;

import com.tortaro.anywherepad.network.file.IncomingFileClientConnection;
import com.tortaro.anywherepad.network.file.request.IncomingFileRequestHandler;
import com.tortaro.anywherepad.network.utils.NetworkUtils;

import java.io.IOException;

public class MeetingFileDownloadCancelRequestHandler extends IncomingFileRequestHandler {

  public MeetingFileDownloadCancelRequestHandler(int netMessageCode,
      Object request, IncomingFileClientConnection client) {
    super(netMessageCode, request, client);
  }

  @Override
  protected void processRequest(int netMessageCode, Object request) {
    IncomingFileClientConnection fileClient = getClient();
    fileClient.stopServing();
    // The pause sits between stopping and closing, so the close comes after a delay on the same
    // handler thread.
    NetworkUtils.pauseThread();
    try {
      fileClient.close(true);
    } catch (IOException e) {
      getLogger().error("Error in closing file client.", e);
    }
  }
}
