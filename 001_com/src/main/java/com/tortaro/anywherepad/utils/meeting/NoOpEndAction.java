/*
 * Default end action for MeetingActions; running it does nothing at all.
 */
package com.tortaro.anywherepad.utils.meeting;

class NoOpEndAction
      implements Runnable {

   final MeetingActions owner;

   NoOpEndAction(MeetingActions actions) {

      owner = actions;
   }

   @Override
   public void run() {
   }
}
