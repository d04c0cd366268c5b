/*
 * Closes the language dialog when its Cancel button is selected, without applying the language
 * picked in the list.
 */
package com.tortaro.anywherepad.i18n;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelSelectionListener extends SelectionAdapter {
  final LanguageModalDialog dialog;
  
  CancelSelectionListener(LanguageModalDialog dialog) {
    this.dialog = dialog;
  }
  
  public void widgetSelected(SelectionEvent e) {
    dialog.close();
  }
}
