/*
 * Cancel button listener for EmailInputDialog: closes it without writing email, so requestEmail
 * returns the seed value.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class EmailCancelListener extends SelectionAdapter {

  final EmailInputDialog dialog;

  EmailCancelListener(EmailInputDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    dialog.close();
  }
}
