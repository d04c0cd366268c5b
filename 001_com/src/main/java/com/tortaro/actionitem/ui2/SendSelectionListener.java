/*
 * Send button listener for NotifyAssigneesDialog; it forwards to the model's onSend and does not
 * close the dialog itself.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class SendSelectionListener extends SelectionAdapter {

  final NotifyAssigneesDialog dialog;

  SendSelectionListener(NotifyAssigneesDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    dialog.model.onSend();
  }
}
