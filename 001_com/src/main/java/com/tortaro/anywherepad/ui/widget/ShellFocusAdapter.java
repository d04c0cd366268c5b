/*
 * When the slider's scale gains focus, the owning shell at once forces focus onto itself.
 */
package com.tortaro.anywherepad.ui.widget;

import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;

class ShellFocusAdapter extends FocusAdapter {

  final IntegerSlider owner;

  ShellFocusAdapter(IntegerSlider slider) {
    this.owner = slider;
  }

  @Override
  public void focusGained(FocusEvent e) {
    owner.getShell().forceFocus();
  }
}
