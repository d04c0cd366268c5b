/*
 * Refreshes the meeting in the background through the parent start task's connection, logging any
 * failure and always returning null.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.utils.MeetingManager;

class DownloadUpdatesTask extends NetworkTask {

  final ClientStartTask parent;

  DownloadUpdatesTask(ClientStartTask parent) {
    this.parent = parent;
  }

  @Override
  public Object call() {
    try {
      MeetingManager.refreshMeetingWithFlag(parent.client, false);
    } catch (Exception x) {
      logger.error("Error in downloading updates", x);
    }
    return null;
  }

}
