/*
 * Cancel button listener for NotifyAssigneesDialog; it only forwards to the model's onCancel and
 * does not close the dialog itself.
 */
package com.tortaro.actionitem.ui2;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelSelectionListener2 extends SelectionAdapter {

  final NotifyAssigneesDialog dialog;

  CancelSelectionListener2(NotifyAssigneesDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    dialog.model.onCancel();
  }
}
