/*
 * Supplies the meeting lifecycle callbacks for a join started from a URL. The start, timeout and
 * end callbacks each return a new task that marks the session inactive through
 * SessionState.setActive(false).
 */
package com.tortaro.anywherepad.utils.g.actions;

import com.tortaro.anywherepad.login.SessionState;
import com.tortaro.anywherepad.utils.meeting.MeetingActions;

class FailureTaskFactory extends MeetingActions {
  final MeetingJoinAction joinAction;

  FailureTaskFactory(MeetingJoinAction action) {
    this.joinAction = action;
  }

  @Override
  public Runnable startAction() {
    return createLogoutTask();
  }

  @Override
  public Runnable timeoutAction() {
    return createLogoutTask();
  }

  @Override
  public Runnable endAction() {
    return createLogoutTask();
  }

  private Runnable createLogoutTask() {
    return () -> SessionState.setActive(false);
  }
}
