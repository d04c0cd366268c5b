/*
 * UI task that joins the online meeting for the participant's meeting id, passing the given
 * MeetingActions as the callback. StartMeetingHandler queues it as its last step.
 */
package com.tortaro.anywherepad.meeting.actions;

import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.meeting.MeetingActions;

class LoadPageTask implements Runnable {
  final MeetingActions callback;
  final StartMeetingHandler owner;

  LoadPageTask(StartMeetingHandler owner, MeetingActions callback) {
    this.owner = owner;
    this.callback = callback;
  }

  @Override
  public void run() {
    MeetingManager.joinMeetingOnline(owner.getParticipant().getUser().getMeetingId(),
        null, true, callback);
  }
}
