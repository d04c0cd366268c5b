/*
 * Language list for the language dialog that gives keyboard focus back to the dialog's list after
 * each pick.
 */
package com.tortaro.anywherepad.i18n;

import com.tortaro.i18n.LanguageInfo;

import org.eclipse.swt.widgets.Composite;

class DialogLanguageList extends LanguageList {
  final LanguageModalDialog dialog;
  
  DialogLanguageList(LanguageModalDialog dialog, Composite parent) {
    super(parent);
    this.dialog = dialog;
  }
  
  @Override
  protected void setSelected(LanguageInfo language) {
    super.setSelected(language);
    // Runs only from entry actions after the dialog has assigned languageList, so the field is
    // already set by then.
    dialog.languageList.forceFocus();
  }
}
