package com.tortaro.menu;

public interface Dismissable {
  void show();

  /**
   * Run the given action after this overlay closed automatically, e.g. after
   * user finished interact with target.
   */
  void setOnClose(Runnable onClose);

  boolean open();

  void close();

  /**
   * The previous close action is replaced for good and must be set again before reuse.
   */
  default void dismiss() {
    setOnClose(() -> {
      // Drop the close action so dismissing doesn't trigger it.
    });
    close();
  }
}
