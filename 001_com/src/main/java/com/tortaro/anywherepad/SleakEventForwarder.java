/*
 * SWT listener that passes each event it receives unchanged to the given Sleak's onEvent method.
 */
package com.tortaro.anywherepad;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class SleakEventForwarder implements Listener {

  final Sleak sleak;

  SleakEventForwarder(Sleak sleak) {
    this.sleak = sleak;
  }

  @Override
  public void handleEvent(Event event) {
    sleak.onEvent(event);
  }
}
