/*
 * Handles a server navigation response by queuing NavigateTask on the UI thread with the payload.
 * Nothing happens when no in-meeting browser exists.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.ui.dialog.BrowserPanel;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;

public class NavigateHandler extends ResponseHandler {

  public NavigateHandler(int action, Object data, ServerConnection participant) {
    super(action, data, participant);
  }

  @Override
  protected void handleResponse(int action, Object data) {
    BrowserPanel browser = BrowserLauncher.getInMeetingBrowser();

    // The null check happens here, so NavigateTask can use the browser without checking again.
    if (browser != null) {
      Runnable navigateBrowser = new NavigateTask(this, data, browser);

      SwtUtils.runOnUi(navigateBrowser, true);
    }
  }
}
