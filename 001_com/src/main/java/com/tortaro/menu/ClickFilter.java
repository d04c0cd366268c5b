package com.tortaro.menu;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Swallows the events passing through it. A mouse release is let through until
 * a mouse press has been seen, after which releases are swallowed too.
 */
class ClickFilter implements Listener {
  /**
   * Stays true once set, so every later release is swallowed as well.
   */
  boolean seenPress;

  @Override
  public void handleEvent(Event event) {
    if (event.type == SWT.MouseDown) {
      seenPress = true;
    }
    if (event.type == SWT.MouseUp && !seenPress) {
      return;
    }
    // Every event reaching this line is turned into SWT.None.
    event.type = SWT.None;
  }

}
