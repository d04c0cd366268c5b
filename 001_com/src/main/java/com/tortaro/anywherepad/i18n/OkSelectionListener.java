/*
 * When OK is selected, passes the language picked in the dialog's list to
 * LocaleUtils2.changeLanguage and then closes the dialog.
 */
package com.tortaro.anywherepad.i18n;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class OkSelectionListener extends SelectionAdapter {
  final LanguageModalDialog dialog;
  
  OkSelectionListener(LanguageModalDialog dialog) {
    this.dialog = dialog;
  }
  
  public void widgetSelected(SelectionEvent e) {
    LocaleUtils2.changeLanguage(dialog.languageList.createContainer());
    dialog.close();
  }
}
