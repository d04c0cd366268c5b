/*
 * Runs as a background network task that fetches the server's copy of the meeting and announces
 * any agenda items the local meeting lacks. For each extra server item, it looks up the document
 * object for the item's first file. It then builds a title map and a file metadata map and passes
 * them to the connection's listeners as new session info. The task reads the connector's meeting
 * and the connection it was given; any exception closes the progress dialog, is logged and is
 * rethrown.
 */
package com.tortaro.anywherepad.meeting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.tortaro.anywherepad.ProgressBarDialog;
import com.tortaro.anywherepad.doclib.FileSystemObject;
import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.response.core.common.ErrorResponse;
import com.tortaro.anywherepad.utils.DmsConnector;

class AgendaSyncTask extends NetworkTask {
  private final ServerConnection client;
  final MeetingConnector connector;

  public AgendaSyncTask(MeetingConnector connector, ServerConnection client) {
    this.connector = connector;
    this.client = client;
  }

  @Override
  public Object call() {
    ErrorResponse res = new ErrorResponse();
    try {
      RemoteMeetingDetails sDetails =
          DmsConnector.fetchRemoteMeeting(connector.meeting.getOnlineMeetingId(), res);
      ArrayList<AgendaItem2> agendas = connector.meeting.getAgendas();
      ArrayList<AgendaItem2> sAgendas = sDetails.getAgendas();
      // Items are matched by position only. The loop starts at the local agenda count, so with 3
      // local and 5 server items it visits indexes 3 and 4.
      for (int i = agendas.size(); i < sAgendas.size(); i++) {
        AgendaItem2 ai = sAgendas.get(i);
        List<MeetingFile> eFiles = ai.getFiles();
        // An item without files ends the whole sync here and closes the progress dialog, so later
        // items are not announced.
        if (eFiles.isEmpty()) {
          ProgressBarDialog.closeProgress();
          return null;
        }
        MeetingFile file = eFiles.get(0);
        FileSystemObject fso = DmsConnector.fetchFileObject(file.getDocId(),
            connector.meeting.getId());

        Map<String, Object> agenda = new HashMap<>();
        agenda.put("title", file.getName());
        Map<String, Object> fileMap = new HashMap<>();
        fileMap.put("docId", file.getDocId());
        fileMap.put("size", file.getSize());
        fileMap.put("convertedSize", file.getConvertedSize());
        fileMap.put("objId", file.getObjId());
        fileMap.put("name", file.getName());
        // fileVersion is put in the map only when the document lookup returned an object.
        if (fso != null) {
          fileMap.put("fileVersion", fso.getVersion());
        }
        client.getListeners().setSessionInfo(client, file.getObjId(), false, true, ai.getItemNo(),
            file.getName(), "DUMMY_SRC", null, "", agenda, fileMap, null,
            ai.getDisplayedItemNo());
      }
    } catch (Exception e) {
      ProgressBarDialog.closeProgress();
      logger.error(e.getMessage(), e);
      throw e;
    }
    return null;
  }

}
