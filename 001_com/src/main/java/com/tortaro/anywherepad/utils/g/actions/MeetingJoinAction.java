/*
 * Joins the meeting named in a URL by calling MeetingManager.joinMeetingOnline with the locally
 * known meeting details and a set of failure callbacks. The callbacks depend on whether the URL
 * marks the user as a guest: guests get GuestJoinFailureHandler and everyone else gets
 * FailureTaskFactory.
 */
package com.tortaro.anywherepad.utils.g.actions;

import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.anywherepad.utils.ServerDataUtils;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.utils.action.UriAction;
import com.tortaro.anywherepad.utils.action.UriDetails;
import com.tortaro.anywherepad.utils.meeting.MeetingActions;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to "join" a meeting through a URL.
 */
public class MeetingJoinAction extends UriAction {
  static final Logger logger = LoggerFactory.getLogger(MeetingJoinAction.class);

  @Override
  public void execute() {
    SwtUtils.runOnUi(this::joinMeeting, false);
  }

  private void joinMeeting() {
    UriDetails details = getDetails();
    String meetingId = details.getMeetingId();
    MeetingActions newMeetingActions = null;
    if (details.isGuest()) {
      newMeetingActions = createGuestJoin(meetingId);
    } else {
      // Non-guests get the session-deactivating task for the start, timeout and end callbacks
      // alike.
      newMeetingActions = new FailureTaskFactory(this);
    }
    MeetingManager.joinMeetingOnline(meetingId, ServerDataUtils.findMeetingById(meetingId), false, newMeetingActions);
  }

  public MeetingActions createGuestJoin(String meetingId) {
    return new GuestJoinFailureHandler(this, meetingId);
  }

  @Override
  public boolean resetsScreenAfterRun() {
    return false;
  }

}
