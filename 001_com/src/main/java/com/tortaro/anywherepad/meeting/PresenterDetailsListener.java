package com.tortaro.anywherepad.meeting;

/**
 * A listener for adding a presenter details
 */
public interface PresenterDetailsListener {

  /**
   * Implementers receive presenter details one at a time to add.
   */
  void addPresenterDetails(PresenterDetails details);
}
