/*
 * Meeting actions whose end action ends this meeting ID through EndMeetingRunnable; start and
 * timeout remain no-ops.
 */
package com.tortaro.anywherepad.utils.meeting;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeetingEndAction
      extends MeetingActions {

   static final Logger logger = LoggerFactory.getLogger(MeetingEndAction.class);

   String meetingId;

   public MeetingEndAction(String meetingId) {

      this.meetingId = meetingId;
   }

   @Override
   public Runnable endAction() {

      return new EndMeetingRunnable(this);
   }
}
