package com.tortaro.anywherepad.ui.eraser.save;

import java.sql.Connection;

/**
 * Represents a change which can be saved.
 *
 */
public interface SaveableChange {

  /**
   * Save the change.
   */
  void save(Connection connection);

  /**
   * Reset {@link SaveableChange} instance.
   */
  void reset();

  /**
   * Check if the current instance needs to be saved.
   * @return true if save is needed.
   */
  boolean needsSave();
}
