/*
 * Saves each queued change by calling save with a null connection, so no transaction or commit is
 * involved.
 */
package com.tortaro.anywherepad.ui.eraser.save;

import java.util.List;

/**
 * Derived implementation of AnnotationChangeSaverThread that saves chat
 * highlight eraser operations as non-persistent.
 * 
 */
public class ConversationEraserSaverThread extends AnnotationChangeSaverThread {

  public ConversationEraserSaverThread(String name) {
    super(name);
  }

  @Override
  protected <T extends SaveableChange> void saveChanges(List<T> dirtyChangeses) {
    // Any exception is logged and ends the batch, so changes after the failing one are skipped.
    try {
      if (dirtyChangeses.size() > 0) {
        for (SaveableChange chatHighlight : dirtyChangeses) {
          chatHighlight.save(null);
        }
      }
    } catch (Exception ex) {
      LOG.error("An error has occured while saving state of conversation highlight thread.", ex);
    }
  }

}
