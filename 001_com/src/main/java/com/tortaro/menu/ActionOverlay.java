package com.tortaro.menu;

import com.tortaro.anywherepad.utils.SwtUtils;

/**
 * Step that runs an action when opened and reports itself closed as soon as it
 * is shown.
 */
public class ActionOverlay implements Dismissable {
  private final Runnable action;
  private Runnable onClose;

  public ActionOverlay(Runnable action) {
    this.action = action;
  }

  @Override
  public void show() {
    // Runs through runOnUi, and reads onClose when it runs rather than when show is called.
    SwtUtils.runOnUi(() -> {
      if (onClose != null) {
        onClose.run();
      }
    }, true);
  }

  @Override
  public void setOnClose(Runnable onClose) {
    this.onClose = onClose;
  }

  @Override
  public boolean open() {
    // A null action is allowed, and open still returns true.
    if (action != null) {
      action.run();
    }
    return true;
  }

  @Override
  public void close() {
    // nothing to close
  }
}
