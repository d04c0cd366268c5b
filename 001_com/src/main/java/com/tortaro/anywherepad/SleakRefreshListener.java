/*
 * SWT listener that calls the given Sleak's refresh on every event it receives, ignoring the
 * event's contents.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SleakRefreshListener implements Listener {

  final Sleak sleak;

  SleakRefreshListener(Sleak sleak) {
    this.sleak = sleak;
  }

  @Override
  public void handleEvent(Event event) {
    sleak.refresh();
  }
}
