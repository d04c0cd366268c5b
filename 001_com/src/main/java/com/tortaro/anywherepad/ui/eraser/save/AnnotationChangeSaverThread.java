/*
 * Background worker that saves queued batches of SaveableChange objects, each batch in its own
 * database transaction. enqueue adds to a concurrent queue and wakes the thread, while run sleeps
 * when the queue is empty and then drains it batch by batch. shutdown clears the running flag and
 * wakes the thread, which drains whatever is already queued before run returns.
 */
package com.tortaro.anywherepad.ui.eraser.save;

import com.tortaro.anywherepad.database.Database;
import com.tortaro.app.LoggingThread;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Thread implementation wherein dirty/modified annotations are saved to model as a batch operation.
 * 
 */
public class AnnotationChangeSaverThread extends LoggingThread {
  /**
   * Each element is one batch, and batches are saved in the order they were added.
   */
  private Queue<List<? extends SaveableChange>> queue;
  private boolean running;
  private final Object lock = new Object();

  public AnnotationChangeSaverThread(String name) {
    super(name);
    LOG.debug(name + "AnnotationChangeSaverThread thread created.");
    queue = new ConcurrentLinkedQueue<List<? extends SaveableChange>>();
    running = true;
  }

  /**
   * Method where the thread gets its task.
   */
  @Override
  public void run() {
    LOG.debug("AnnotationChangeSaverThread is now running.");
    while (running) {
      if (queue.isEmpty()) {
        try {
          LOG.debug("AnnotationChangeSaverThread queue is empty and will now wait.");
          awaitWork();
          LOG.debug("AnnotationChangeSaverThread has been notified.");
        } catch (InterruptedException ex) {
          LOG.error("AnnotationChangeSaverThread has been interrupted"
              + " while waiting for annotations to be saved.");
        }
      }
      // Drains every batch queued so far, including batches added while earlier ones were being
      // saved.
      while (!queue.isEmpty()) {
        saveChanges(queue.poll());
      }
    }
    LOG.debug("AnnotationChangeSaverThread has stopped running.");
  }

  /**
   * Save the batch of dirty highlights.
   */
  protected <T extends SaveableChange> void saveChanges(List<T> dirtyChangeses) {
    LOG.info("Now saving annotation changes...");
    long start = System.currentTimeMillis();
    // A batch that fails with an SQLException is rolled back; any failure is logged and not
    // retried, the timing line is still written, and the thread moves on to the next batch.
    try (Connection connection = Database.getConnection(false)) {
      try {
          for (SaveableChange change : dirtyChangeses) {
            change.save(connection);
          }
          connection.commit();
        } catch (SQLException ex) {
          connection.rollback();
          throw ex;
        }
    } catch (Exception ex) {
      LOG.error("An error has occurred while saving the changes.", ex);
    } 

    long end = System.currentTimeMillis();
    LOG.info("Saving highlight annotation changes done! (" + (end - start) + "ms)");
  }

  /**
   * Add to queue the List of SaveableChange instance to be saved.
   */
  public <T extends SaveableChange> void enqueue(List<T> changeList) {
    LOG.debug("Adding to AnnotationChangeSaverThread queue.");
    queue.add(changeList);
    signalWork();
  }

  public void shutdown() {
    LOG.debug("Stopping AnnotationChangeSaverThread.");
    running = false;
    signalWork();
  }

  private void awaitWork() throws InterruptedException {
    synchronized (lock) {
      // Both conditions are re-checked under the lock after each wake, so a wake-up with nothing
      // queued goes back to waiting and a shutdown ends the wait.
      while (running && queue.isEmpty()) {
        lock.wait();
      }
    }
  }

  private void signalWork() {
    synchronized (lock) {
      lock.notify();
    }
  }
}
