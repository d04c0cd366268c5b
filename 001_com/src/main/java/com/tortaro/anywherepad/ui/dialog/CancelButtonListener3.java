/*
 * Cancel-button handler: it closes the dialog only when nothing changed or the user agrees to
 * discard the changes.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelButtonListener3 extends SelectionAdapter {
  final ShareDocumentsDialog dialog;

  CancelButtonListener3(ShareDocumentsDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    if (dialog.confirmDiscard()) {
      dialog.close();
    }
  }
}
