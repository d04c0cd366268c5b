/*
 * Default timeout action for MeetingActions; running it does nothing at all.
 */
package com.tortaro.anywherepad.utils.meeting;

class NoOpTimeoutAction
      implements Runnable {

   final MeetingActions owner;

   NoOpTimeoutAction(MeetingActions actions) {

      owner = actions;
   }

   @Override
   public void run() {
   }
}
