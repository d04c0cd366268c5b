/*
 * Changes only the timeout callback for guest participants. That task logs the meeting ID and logs
 * out silently, while the start and end callbacks keep the inherited task that deactivates the
 * session.
 */
package com.tortaro.anywherepad.utils.g.actions;

import com.tortaro.anywherepad.login.LoginManager;

class GuestJoinFailureHandler extends FailureTaskFactory {
  final String meetingId;
  final MeetingJoinAction joinAction;

  GuestJoinFailureHandler(MeetingJoinAction action, String meetingId) {
    super(action);
    joinAction = action;
    this.meetingId = meetingId;
  }

  @Override
  public Runnable timeoutAction() {
    final String meetingId = this.meetingId;
    return () -> {
      MeetingJoinAction.logger.info("Guest participant failed to join. meetingId: " + meetingId);
      // A failure during logout is logged here, so an exception from the logout does not escape
      // the task.
      try {
        LoginManager.logoutSilently("Guest participant failed to join meeting.");
      } catch (Exception e) {
        MeetingJoinAction.logger.error("Error during logout on failed join.", e);
      }
    };
  }
}
