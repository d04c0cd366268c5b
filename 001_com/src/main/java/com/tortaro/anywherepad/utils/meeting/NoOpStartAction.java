package com.tortaro.anywherepad.utils.meeting;

/**
 * Default start action from MeetingActions; run does nothing.
 */
class NoOpStartAction
      implements Runnable {

   final MeetingActions owner;

   NoOpStartAction(MeetingActions aThis) {

      owner = aThis;
   }

   @Override
   public void run() {
   }
}
