/*
 * Three ways to truncate text: cut at the left, the right or the middle.
 */
package com.tortaro.anywherepad.ui.utils;

public enum TruncationMode {
  TRUNCATE_LEFT,
  TRUNCATE_RIGHT,
  TRUNCATE_MIDDLE;
}
