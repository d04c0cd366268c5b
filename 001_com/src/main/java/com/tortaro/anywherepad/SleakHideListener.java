/*
 * SWT listener that calls the given Sleak's hide on every event it receives, ignoring the event's
 * contents.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SleakHideListener implements Listener {

  final Sleak sleak;

  SleakHideListener(Sleak sleak) {
    this.sleak = sleak;
  }

  @Override
  public void handleEvent(Event event) {
    sleak.hide();
  }
}
