/*
 * Thread pool for image loading that logs each task's failure after the task has run. Tasks passed
 * through submit arrive as Futures that keep their exception inside, so afterExecute pulls it out
 * with get. Cancellation is skipped and interruption is only warned about.
 */
package com.tortaro.anywherepad.link;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ImageLoaderExecutor extends ThreadPoolExecutor {

  ImageLoaderExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue workQueue, ThreadFactory threadFactory) {
    super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);

  }

  @Override
  protected void afterExecute(Runnable r, Throwable t) {
    super.afterExecute(r, t);
    if (t == null && r instanceof Future<?>) {
      try {
        Future<?> future = (Future<?>) r;
        // A Future that has run to completion is done here, so get returns at once and rethrows
        // any task failure wrapped in an ExecutionException.
        if (future.isDone())
          future.get();
      } catch (CancellationException ce) {
        // Cancelled tasks are not reported.
      } catch (InterruptedException ie) {
        PageView.LOGGER.warn("Image loader interrupted.");
      } catch (Exception e) {
        t = e;
      }
    }
    if (t != null) {
      PageView.LOGGER.error("There was an error while loading image." + t.getMessage(), t);
    }
  }
}
