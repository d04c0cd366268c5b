/*
 * Ends a meeting in the background: it clears the pending start flag, tells the DMS to end the
 * meeting, then marks it downloaded in the schedule screen.
 */
package com.tortaro.anywherepad.utils.meeting;

import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.MeetingManager;
import com.tortaro.calendar.view.MeetingScheduleScreen;

import java.io.IOException;

class EndMeetingRunnable
      implements Runnable {

   final MeetingEndAction owner;

   EndMeetingRunnable(MeetingEndAction action) {

      owner = action;
   }

   @Override
   public void run() {

      try {
         MeetingManager.setSendStartedPending(false);
         DmsConnector.endMeeting(owner.meetingId);
         MeetingScheduleScreen.markDownloaded(owner.meetingId);
      } catch (IOException e) {
         // Failure is only logged, and markDownloaded is skipped.
         MeetingEndAction.logger.error("Failed to silently end meeting, " + e.getCause());
      }
   }
}
