/*
 * Static entry point that hands batches of SaveableChange objects to one background
 * AnnotationChangeSaverThread, starting that thread on the first non-empty batch. Empty batches
 * are only logged, and stop asks a live thread to shut down.
 */
package com.tortaro.anywherepad.ui.eraser.save;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class that queues annotation changes to be saved as a batch operation.
 * 
 */
public class AnnotationChangeSaver {

  private static final Logger logger = LoggerFactory.getLogger(AnnotationChangeSaver.class);

  private static AnnotationChangeSaverThread saverThread;

  private AnnotationChangeSaver() {
  }

  public static void queueChanges(List<? extends SaveableChange> changes) {
    if (changes.isEmpty()) {
      logger.trace("No changes to save. Ignoring add to queue.");
    } else {
      getSaverThread().enqueue(changes);
    }
  }

  public static void stop() {
    if (saverThread != null && saverThread.isAlive()) {
      saverThread.shutdown();
    }
  }

  private static AnnotationChangeSaverThread getSaverThread() {
    logger.debug("Getting AnnotationChangeSaverThread instance...");
    // A thread that has finished, for instance after stop, is replaced by a new one, so queueing
    // after stop still saves.
    if (saverThread == null || !saverThread.isAlive()) {
      logger.debug("Creating AnnotationChangeSaverThread instance...");
      saverThread = new AnnotationChangeSaverThread("AnnotationChangeSaverThread Thread");
      saverThread.start();
    }
    return saverThread;
  }
}
