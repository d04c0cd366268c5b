/*
 * UI task queued by StartMeetingHandler that closes the in-meeting browser and then the meeting
 * windows tracked by MeetingWindowManager.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.ui.notify.MeetingWindowManager;
import com.tortaro.anywherepad.utils.BrowserLauncher;

class ResetUiTask implements Runnable {
  final StartMeetingHandler owner;

  ResetUiTask(StartMeetingHandler owner) {
    this.owner = owner;
  }

  @Override
  public void run() {
    BrowserLauncher.closeInMeetingBrowser();
    MeetingWindowManager.closeAllMeetingWindows();
  }
}
