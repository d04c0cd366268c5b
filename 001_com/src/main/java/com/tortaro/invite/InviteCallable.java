/*
 * Network task that holds a meeting session id and a list of emails. When run, it turns the list
 * into a String array and asks the dialog to send the invites, returning the parsed response.
 */
package com.tortaro.invite;

import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.response.core.common.ParamsResponse;

import java.util.List;

class InviteCallable extends NetworkTask {

  final String sessionId;
  final List emails;

  final InviteDialog dialog;

  InviteCallable(InviteDialog inviteDialog, String sessionId, List emails) {
    dialog = inviteDialog;
    this.sessionId = sessionId;
    this.emails = emails;
  }

  public ParamsResponse invokeInvite() {
    return dialog.requestInvites(sessionId, (String[])emails.toArray(new String[emails.size()]));
  }

  @Override
  public Object call(){
    return invokeInvite();
  }
}
