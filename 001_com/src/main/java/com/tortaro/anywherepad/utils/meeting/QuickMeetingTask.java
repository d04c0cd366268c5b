package com.tortaro.anywherepad.utils.meeting;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.network.EndRemoteDeleteParams;
import com.tortaro.anywherepad.network.RemoteMeetingRequest;
import com.tortaro.richtext.Label2;

/**
 * Provides {@link MeetingActions} implementation for quick meeting. It overrides
 * {@link #timeoutAction()} to stop and remove existing meeting if it times out. It returns 60
 * seconds for {@link #timeoutMillis()}.
 *
 */
public class QuickMeetingTask
      extends MeetingEndAction {

   private final RemoteMeetingRequest launcher = new RemoteMeetingRequest();
   private final String meetingId;

   public QuickMeetingTask(String meetingId) {

      super(meetingId);

      this.meetingId = meetingId;
   }

   @Override public Runnable timeoutAction() {

      // On timeout, the meeting is ended and removed on the server, on whichever thread runs the
      // action.
      return () -> launcher.request(EndRemoteDeleteParams.forMeeting(meetingId));
   }

   @Override public Label2 startErrorMessage() {

      return MessageKey.UNABLE_TO_START_MEETING;
   }

   @Override public Label2 endErrorMessage() {

      return MessageKey.QUICK_MEETING_TIMEOUT_ALERT_MESSAGE;
   }

   /**
    * 60 * 1000 = 60 000 ms, half the two-minute default in MeetingActions.
    */
   @Override public int timeoutMillis() {

      return 60 * 1000;
   }
}
