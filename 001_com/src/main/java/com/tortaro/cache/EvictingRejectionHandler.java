/*
 * When the executor's bounded queue is full, drops the oldest queued task to make room for the
 * rejected one. It then removes the dropped task from ImageCache.pending.
 */
package com.tortaro.cache;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class EvictingRejectionHandler implements RejectedExecutionHandler {

  @Override
  public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
    if (!executor.isShutdown()) {
      Runnable old = executor.getQueue().poll();
      // Add the rejected one.
      executor.execute(r);

      // Entries are matched by reference, because pending maps each key to its exact Runnable.
      if (old != null) {
        // Clear the pending state of the old task.
        ImageCache.pending
            .entrySet()
            .stream()
            .filter(e -> e.getValue() == old)
            .findFirst()
            .ifPresent(e -> {
              ImageCache.pending.remove(e.getKey());
            });
      }
    }

  }

}
