package com.tortaro.anywherepad.action;

/**
 * An executable action.
 */
public interface Action {

  /**
   * Execute this action.
   */
  void run();
}
