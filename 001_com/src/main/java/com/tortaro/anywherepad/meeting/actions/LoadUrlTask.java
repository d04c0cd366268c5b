/*
 * UI step of LoadUrlHandler that loads the response payload in the browser and logs before and
 * after. The payload is cast to String, so any other type fails here.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.ui.dialog.BrowserPanel;

class LoadUrlTask implements Runnable {
  final BrowserPanel browser;
  final Object data;
  final LoadUrlHandler owner;

  LoadUrlTask(LoadUrlHandler owner, BrowserPanel browser, Object data) {
    this.owner = owner;
    this.browser = browser;
    this.data = data;
  }

  @Override
  public void run() {
    LoadUrlHandler.logger.info("Loading new url...");
    browser.loadUrl((String) data);
    LoadUrlHandler.logger.info("Done loading new url.");
  }
}
