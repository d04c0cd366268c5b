/*
 * Loads the payload as a URL when one is present. A null payload makes the browser go back one
 * page instead.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.ui.dialog.BrowserPanel;

class NavigateTask implements Runnable {
  final Object data;
  final BrowserPanel browser;
  final NavigateHandler owner;

  NavigateTask(NavigateHandler owner, Object data, BrowserPanel browser) {
    this.owner = owner;
    this.data = data;
    this.browser = browser;
  }

  @Override
  public void run() {
    if (data != null) {
      browser.loadUrl((String) data);
    } else {
      browser.goBack();
    }
  }
}
