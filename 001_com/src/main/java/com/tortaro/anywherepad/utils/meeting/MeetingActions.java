package com.tortaro.anywherepad.utils.meeting;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.richtext.Label2;

/**
 * Provides overridable actions for a meeting.
 *
 * The start, end and timeout actions are no-ops by default.
 *
 */
public class MeetingActions {

   /**
    * Each run method skips a null action, so a subclass can return null to drop a step.
    */
   public void runStartAction() {

      Runnable startAction = startAction();
      if (startAction != null) startAction.run();
   }

   /**
    * The defaults return no-op runnables, never null.
    */
   public Runnable startAction() {

      return new NoOpStartAction(this);
   }

   public void runEndAction() {

      Runnable endAction = endAction();
      if (endAction != null) endAction.run();
   }

   public Runnable endAction() {

      return new NoOpEndAction(this);
   }

   public void runTimeoutAction() {

      Runnable timeoutAction = timeoutAction();
      if (timeoutAction != null) timeoutAction.run();
   }

   public Runnable timeoutAction() {

      return new NoOpTimeoutAction(this);
   }

   /** Returns the error message to be shown if meeting fetch is failed. */
   public Label2 startErrorMessage() {

      return MessageKey.ERR_MEETING_NOT_FOUND;
   }

   /**
    * Returns the error message to be shown when the meeting is not hosted by current user and
    * meeting is not ended successfully.
    */
   public Label2 endErrorMessage() {

      return MessageKey.MEETING_ENDER_OR_NOT_HOSTED;
   }

   /**
    * Returns the timeout (in milliseconds) to be considered after which the timeout action is to be
    * executed.
    */
   public int timeoutMillis() {

      // 2 * 60 * 1000 = 120 000 ms, or two minutes.
      return 2 * 60 * 1000;
   }
}
