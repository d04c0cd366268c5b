/*
 * Serves a request for one meeting file named by the DOCID and FILENAME entries of the payload
 * map. The pair is looked up as a document record, the file is resolved in that document's working
 * directory, and if it is present the client connection starts the download; otherwise the problem
 * is only logged.
 */
package com.tortaro.anywherepad.network.file.request.handler;

import com.tortaro.anywherepad.db.ConnectionManager;
import com.tortaro.anywherepad.db.record.DocumentRecord;
import com.tortaro.anywherepad.network.file.IncomingFileClientConnection;
import com.tortaro.anywherepad.network.file.request.IncomingFileRequestHandler;
import com.tortaro.anywherepad.utils.MeetingFileUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

public class MeetingFileRequestHandler extends IncomingFileRequestHandler {

  public MeetingFileRequestHandler(int netMessageCode,
      Object request, IncomingFileClientConnection client) {
    super(netMessageCode, request, client);
  }

  @SuppressWarnings("unchecked")
  protected void processRequest(int netMessageCode, Object request) {
    Map<String, Object> responseMap = (Map<String, Object>) request;
    String documentId = responseMap.get("DOCID").toString();
    String fileName = responseMap.get("FILENAME").toString();
    IncomingFileClientConnection client = getClient();
    
    Connection connection;
    try {
      connection = ConnectionManager.getConnection();
      try {
        DocumentRecord docRec = new DocumentRecord();
        docRec.setField("FILE_NAME", fileName);
        docRec.setField("DOCUMENT_ID", documentId);
        // Any RuntimeException from this lookup or from the steps after it lands in the catch
        // below and is logged as a missing file.
        docRec.retrieveByFields(connection, "FILE_NAME",
            "DOCUMENT_ID");
        File file = new File(
            MeetingFileUtils.getWorkingDirectory(documentId),
            fileName);
        // Comparing with File.getName refuses names carrying path parts: "a/b.pdf" gives "b.pdf",
        // which differs from the request, so nothing is sent.
        if (fileName.equals(file.getName()) && file.exists()) {
          client.startFileDownload(documentId, file);
        } else {
          getLogger().info("File not found.");
        }
      } catch (RuntimeException re) {
        getLogger().error("File not found.");
      } finally {
        // Runs after the lookup whether it succeeds or throws.
        ConnectionManager.closeConnection();
      }
    } catch (SQLException e) {
      getLogger().error("SQL Error", e);
    }
  }
}
