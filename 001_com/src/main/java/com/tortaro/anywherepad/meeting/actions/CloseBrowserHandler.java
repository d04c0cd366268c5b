/*
 * Handles a server response asking the client to close the in-meeting browser. It reads the viewer
 * state and the browser, and marks the browser suppressed when the viewer is following. The rest
 * of the work goes to CloseBrowserTask through SwtUtils.runOnUi.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.ui.dialog.BrowserPanel;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

public class CloseBrowserHandler extends ResponseHandler {
  public CloseBrowserHandler(int action, Object data, ServerConnection participant) {
    super(action, data, participant);
  }

  @Override
  protected void handleResponse(int action, Object data) {
    DocumentViewerData viewerData = SwtUtils.getViewer().getEventBus();
    BrowserPanel browser = BrowserLauncher.getInMeetingBrowser();

    // Suppression is set here, before the task runs, and the task clears it only on the path where
    // it closes the browser.
    if (browser != null && viewerData.isFollowing()) {
      browser.setSuppressed(true);
    }

    Runnable closeBrowser = new CloseBrowserTask(this, viewerData, browser);

    SwtUtils.runOnUi(closeBrowser, true);
  }
}
