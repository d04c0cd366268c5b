/*
 * Handles a peer's download-complete notice by closing the file client connection with true,
 * ignoring the code and payload. An IOException from the close is logged at info level and
 * dropped.
 */
package com.tortaro.anywherepad.network.file.request.handler;

import com.tortaro.anywherepad.network.file.IncomingFileClientConnection;
import com.tortaro.anywherepad.network.file.request.IncomingFileRequestHandler;

import java.io.IOException;

public class P2PPeerDownloadCompleteFileRequestHandler extends IncomingFileRequestHandler {

  public P2PPeerDownloadCompleteFileRequestHandler(int netMessageCode,
      Object request, IncomingFileClientConnection client) {
    super(netMessageCode, request, client);
  }

  @Override
  protected void processRequest(int netMessageCode, Object request) {
    try {
      getClient().close(true);
    } catch (IOException e) {
      getLogger().info("Error in closing file client", e);
    }
  }
}
