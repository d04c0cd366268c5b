/*
 * Callback that receives a boolean selected state through onStateChanged.
 */
package com.tortaro.anywherepad.ui.dialog;

public interface StateChangeListener {
  void onStateChanged(boolean isSelected);
}
