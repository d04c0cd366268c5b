/*
 * Handles a server reload response by queuing ReloadTask on the UI thread with the payload. The
 * response is ignored when no in-meeting browser exists.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.ui.dialog.BrowserPanel;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;

public class ReloadHandler extends ResponseHandler {

  public ReloadHandler(int action, Object data, ServerConnection participant) {
    super(action, data, participant);
  }

  @Override
  protected void handleResponse(int action, Object data) {
    BrowserPanel browser = BrowserLauncher.getInMeetingBrowser();

    if (browser != null) {
      Runnable reloadBrowser = new ReloadTask(this, data, browser);

      SwtUtils.runOnUi(reloadBrowser, true);
    }
  }
}
