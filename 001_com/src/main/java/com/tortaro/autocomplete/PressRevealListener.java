/*
 * Reveals a PasswordField while its icon is pressed and hides it on release, for both mouse and
 * touch. Mouse down and up map directly to setRevealed(true) and setRevealed(false). For touch,
 * only the first contact is read, and the pressed flag stops repeated down states from revealing
 * again before an up.
 */
package com.tortaro.autocomplete;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TouchEvent;
import org.eclipse.swt.events.TouchListener;
import org.eclipse.swt.widgets.Touch;

class PressRevealListener implements MouseListener, TouchListener {

  final PasswordField owner;
  private boolean pressed;

  PressRevealListener(PasswordField owner) {
    this.owner = owner;
    this.pressed = false;
  }

  @Override
  public void mouseDoubleClick(MouseEvent e) {
  }

  @Override
  public void mouseDown(MouseEvent e) {
    owner.setRevealed(true);
  }

  @Override
  public void mouseUp(MouseEvent e) {
    pressed = false;
    owner.setRevealed(false);
  }

  @Override
  public void touch(TouchEvent event) {
    Touch[] touches = event.touches;
    // An event with no touches is ignored.
    if (touches == null || touches.length <= 0) return;
    Touch touch = touches[0];

    if (touch.state == SWT.TOUCHSTATE_DOWN && !pressed) {
      pressed = true;
      owner.setRevealed(true);
    } else if (touch.state == SWT.TOUCHSTATE_UP) {
      pressed = false;
      owner.setRevealed(false);
    }
  }
}
