/*
 * UI task that toggles the viewer helper. A show value of true hides it, and false shows it with
 * the given viewer data, so applyBrowserState(true) in StartMeetingHandler hides the viewer.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.watermark.DocumentViewerData;

class SetBrowserTask implements Runnable {
  final boolean show;
  final DocumentViewerData data;
  final StartMeetingHandler owner;

  SetBrowserTask(StartMeetingHandler owner, boolean show, DocumentViewerData data) {
    this.owner = owner;
    this.show = show;
    this.data = data;
  }

  @Override
  public void run() {
    if (show) {
      SwtUtils.viewerHelper.hide();
    } else {
      SwtUtils.viewerHelper.show(data);
    }
  }
}
