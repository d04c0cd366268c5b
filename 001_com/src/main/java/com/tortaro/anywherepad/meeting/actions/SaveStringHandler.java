/*
 * Forwards the toString form of a server payload to the participant's listeners, but only when the
 * connection is the local user's. Null payloads and remote users are ignored.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;

public class SaveStringHandler extends ResponseHandler {

  public SaveStringHandler(int action, Object data, ServerConnection participant) {
    super(action, data, participant);
  }

  @Override
  protected void handleResponse(int action, Object data) {
    if (data == null) {
      return;
    }

    String strData = data.toString();

    ServerConnection meetingParticipant = getParticipant();

    if (meetingParticipant.isLocalUser()) {
      getParticipant().getListeners().notifyListeners(meetingParticipant, strData);
    }
  }
}
