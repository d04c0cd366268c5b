package com.tortaro.anywherepad.utils.meeting;

/**
 * Default timeout action from MeetingActions; run does nothing.
 */
class NoOpTimeoutAction
      implements Runnable {

   final MeetingActions owner;

   NoOpTimeoutAction(MeetingActions aThis) {

      owner = aThis;
   }

   @Override
   public void run() {
   }
}
