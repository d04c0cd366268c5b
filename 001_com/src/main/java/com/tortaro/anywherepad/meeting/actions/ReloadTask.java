/*
 * Loads the payload as a URL when one is present. A null payload moves the browser forward one
 * page rather than refreshing the current one.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.ui.dialog.BrowserPanel;

class ReloadTask implements Runnable {
  final Object data;
  final BrowserPanel browser;
  final ReloadHandler owner;

  ReloadTask(ReloadHandler owner, Object data, BrowserPanel browser) {
    this.owner = owner;
    this.data = data;
    this.browser = browser;
  }

  @Override
  public void run() {
    if (data != null) {
      browser.loadUrl((String) data);
    } else {
      browser.goForward();
    }
  }
}
