/*
 * Handles a server response carrying a URL for the in-meeting browser by queuing LoadUrlTask on
 * the UI thread. When no in-meeting browser exists, the response is dropped.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.session3.ServerConnection;
import com.tortaro.anywherepad.meeting4.ResponseHandler;
import com.tortaro.anywherepad.ui.dialog.BrowserPanel;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadUrlHandler extends ResponseHandler {

  /**
   * Package-visible so LoadUrlTask can log through the handler's logger.
   */
  static final Logger logger = LoggerFactory.getLogger(LoadUrlHandler.class);

  public LoadUrlHandler(int action, Object data, ServerConnection participant) {
    super(action, data, participant);
  }

  @Override
  protected void handleResponse(int action, Object data) {
    BrowserPanel browser = BrowserLauncher.getInMeetingBrowser();

    if (browser != null) {
      Runnable loadUrl = new LoadUrlTask(this, browser, data);

      SwtUtils.runOnUi(loadUrl, true);
    }
  }
}
