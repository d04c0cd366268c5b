/*
 * Makes a click on a row or label act like a click on a check box. On mouse release it flips the
 * box's selection, then fires Selection so that the box's own listeners run.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Event;

class ButtonToggleMouseListener extends MouseAdapter {
  final Button button;
  final ShareDocumentsDialog dialog;

  ButtonToggleMouseListener(ShareDocumentsDialog dialog, Button button) {
    this.dialog = dialog;
    this.button = button;
  }

  @Override
  public void mouseUp(MouseEvent event) {
    button.setSelection(!button.getSelection());
    button.notifyListeners(SWT.Selection, new Event());
  }
}
