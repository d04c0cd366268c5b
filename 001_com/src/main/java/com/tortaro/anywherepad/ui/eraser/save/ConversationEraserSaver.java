/*
 * Same pattern as AnnotationChangeSaver, but with its own ConversationEraserSaverThread, so
 * conversation eraser batches are handled apart from other annotation changes. Unlike
 * AnnotationChangeSaver, it queues empty batches too, and the thread's saveChanges ignores them.
 */
package com.tortaro.anywherepad.ui.eraser.save;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class wherein chat highlight annotations will be queued to be saved as
 * non-persistent using a separate thread.
 * 
 */
public class ConversationEraserSaver {
  private static final Logger logger = LoggerFactory.getLogger(ConversationEraserSaver.class);

  private static AnnotationChangeSaverThread saverThread;

  private ConversationEraserSaver() {
  }

  public static void queueChanges(List<? extends SaveableChange> changes) {
    getSaverThread().enqueue(changes);
  }

  public static void stop() {
    if (saverThread != null && saverThread.isAlive()) {
      saverThread.shutdown();
    }
  }

  private static AnnotationChangeSaverThread getSaverThread() {
    logger.debug("Getting ConversationHighlightEraserSaverThread instance...");
    // A missing or finished thread is replaced and started before the batch is enqueued.
    if (saverThread == null || !saverThread.isAlive()) {
      logger.debug("Creating ConversationHighlightEraserSaverThread instance...");
      saverThread = new ConversationEraserSaverThread("ConversationEraserSaverThread");
      saverThread.start();
    }
    return saverThread;
  }
}
