package com.tortaro.anywherepad.utils.timeout;

import java.util.Timer;

/**
 * This class represents a timer encapsulating timer task and scheduling the task to run after a
 * delay.
 *
 */
public class TimeoutScheduler {

   private static Timer timer;
   private static TimeoutTask task;
   private static long delayMillis;

   public static void schedule(TimeoutTask task, int delayMillis) {

      TimeoutScheduler.task = task;
      TimeoutScheduler.delayMillis = delayMillis;
      start();
   }

   /**
    * Restarts the countdown with the last task and delay. schedule must have been called first, or
    * task is null.
    */
   public static void start() {

      stop();
      // A cancelled Timer cannot schedule again, so each start creates a new one.
      timer = new Timer();
      timer.schedule(task.copy(), delayMillis);
   }

   public static void stop() {

      if (timer != null) {
         timer.cancel();
         timer = null;
      }
   }
}
