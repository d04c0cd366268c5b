/*
 * Disposes ProgressWindowBase's overlay shell unless ProgressWindowBase is already disposing.
 */
package com.tortaro.anywherepad;

final class ShellDisposeTask implements Runnable {

  @Override
  public void run() {
    if (!ProgressWindowBase.disposing) {
      ProgressWindowBase.overlayShell.dispose();
    }
  }
}
