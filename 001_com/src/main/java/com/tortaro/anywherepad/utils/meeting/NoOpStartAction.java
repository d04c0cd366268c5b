/*
 * Default start action for MeetingActions; running it does nothing at all.
 */
package com.tortaro.anywherepad.utils.meeting;

class NoOpStartAction
      implements Runnable {

   final MeetingActions owner;

   NoOpStartAction(MeetingActions actions) {

      owner = actions;
   }

   @Override
   public void run() {
   }
}
