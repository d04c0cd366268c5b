package com.tortaro.anywherepad.utils;

/**
 * Opens the console shell and runs its event loop until it is disposed.
 */
final class ShellEventLoop implements Runnable {
  @Override
  public void run() {
    ConsoleWindow.shell.open();
    while(!ConsoleWindow.shell.isDisposed()) {
      if(!ConsoleWindow.shell.getDisplay().readAndDispatch()) {
        ConsoleWindow.shell.getDisplay().sleep();
      }
    }
  }
}
