package com.tortaro.anywherepad.utils.timeout;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.login.LoginManager;
import com.tortaro.anywherepad.utils.SwtUtils;

import java.util.TimerTask;

/**
 * This class represents a task that should only once be run after a delay.
 */
public class TimeoutTask
      extends TimerTask {

   private TimeoutType timeoutType;

   public TimeoutTask(TimeoutType timeoutType) {

      this.timeoutType = timeoutType;
   }

   @Override
   public void run() {

      // logs the user out and shows an alert so that the user is aware of the timeout
      switch (timeoutType) {
         case CHANGE_PASSWORD_TIMEOUT:
            // Timer runs this on its own background thread, so UI work is posted to the UI thread.
            SwtUtils.runOnUi(() -> {
               LoginManager.logoutWithMessage(
                     "Application has timed out while in change password screen.");
               new DialogFactory().showDialog(MessageKey.CHANGE_PASSWORD_SCREEN_TIMEOUT);
            }, false);
            break;
         // Other types do nothing.
         default:
      }
   }

   /**
    * A TimerTask can be scheduled only once, so each restart needs a fresh instance.
    */
   public TimerTask copy() {

      return new TimeoutTask(timeoutType);
   }
}
