/*
 * Opens a download when the transfer-start message arrives. Index 0 of the payload list is the
 * file name and index 1 the size, parsed as a long, and the meeting client prepares a file with
 * that name and size. A refused name or a failed set-up is logged and the connection closed with
 * false.
 */
package com.tortaro.anywherepad.network.file.response.handler;

import com.tortaro.anywherepad.network.file.OutgoingFileClientConnection;
import com.tortaro.anywherepad.network.file.response.IncomingFileResponseHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class MeetingFileTransferStartResponseHandler extends IncomingFileResponseHandler {

  public MeetingFileTransferStartResponseHandler(int netMessageCode,
      Object response, OutgoingFileClientConnection client) {
    super(netMessageCode, response, client);
  }

  @SuppressWarnings("unchecked")
  protected void processResponse(int netMessageCode, Object response) {
    ArrayList<Object> responseArray = (ArrayList<Object>) response;
    String fileName = responseArray.get(0).toString();
    long fileSize = Long.parseLong(responseArray.get(1).toString());
    try {
      if (!isPlainFileName(fileName)) {
        throw new IOException("Invalid file name: " + fileName);
      }
      getClient().getMeetingClient().initializeMeetingFile(fileName, fileSize);
    } catch (Exception e) {
      getLogger().info("Error in initializing file", e);
      try {
        getClient().close(false);
      } catch (IOException e1) {
        getLogger().info("Error closing client", e1);
      }
    }
  }

  private static boolean isPlainFileName(String name) {
    // Accepts only a bare name. Empty, ".", ".." and any name whose File.getName differs, such as
    // "x/y.txt" giving "y.txt", are refused.
    return name.length() > 0 && !".".equals(name) && !"..".equals(name)
        && name.equals(new File(name).getName());
  }
}
