/*
 * UI step of CloseBrowserHandler. It always clears the viewer's following flag, then completes the
 * browser load and lifts suppression only when a browser exists, the launcher reports it open and
 * the viewer was following.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.ui.dialog.BrowserPanel;
import com.tortaro.anywherepad.utils.BrowserLauncher;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

class CloseBrowserTask implements Runnable {
  final DocumentViewerData viewerData;
  final BrowserPanel browser;
  final CloseBrowserHandler owner;

  CloseBrowserTask(CloseBrowserHandler owner, DocumentViewerData viewerData,
      BrowserPanel browser) {
    this.owner = owner;
    this.viewerData = viewerData;
    this.browser = browser;
  }

  @Override
  public void run() {
    owner.log.info("Closing browser...");
    // Read before clearing so the check below uses the state as it was when the task started.
    boolean wasFollowing = viewerData.isFollowing();
    viewerData.setFollowing(false);

    if (browser == null || !BrowserLauncher.isBrowserOpen() || !wasFollowing) {
      owner.log.error(
          "Failed to exit browser " + "| browser: " + browser + " | isFollowing: "
              + viewerData.isFollowing());
      return;
    }

    browser.completeLoad();
    browser.setSuppressed(false);
    owner.log.info("Browser closed...");
  }
}
