package com.tortaro.anywherepad.ui.button;

/**
 * Per-gesture state of HorizontalPanListener: FOR_DECISION on press, NO_ACTION on release or after
 * a mostly vertical first drag.
 */
enum PanMode {
  /**
   * The pan mode has not yet been decided.
   * This is used to determine if the gesture is a horizontal or
   * vertical scrolling.
   *
   */
  FOR_DECISION,
  /**
   * The swipe gesture is not meant for this listener.
   * Used by {@link HorizontalPanListener}.
   *
   */
  NO_ACTION,
  /**
   * For horizontal panning with touch.
   */
  HORIZONTAL_PANNING
}
