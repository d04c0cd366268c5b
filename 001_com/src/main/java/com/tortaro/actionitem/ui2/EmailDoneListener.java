/*
 * Done button listener for EmailInputDialog that stores the field's text as the result and closes
 * the dialog, unless the text fails validation.
 */
package com.tortaro.actionitem.ui2;

import com.tortaro.anywherepad.ui.utils.SwtUiUtils;
import com.tortaro.anywherepad.utils.SwtUtils;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Text;

class EmailDoneListener extends SelectionAdapter {

  final Text emailField;
  final EmailInputDialog dialog;

  EmailDoneListener(EmailInputDialog dialog, Text emailField) {
    this.dialog = dialog;
    this.emailField = emailField;
  }

  @Override
  public void widgetSelected(SelectionEvent event) {
    // Blank text is accepted as is; non-blank text must pass isValidEmailOrNotify, otherwise focus
    // returns to the field and the dialog stays open.
    if (!StringUtils.isBlank(emailField.getText())
        && !SwtUiUtils.isValidEmailOrNotify(emailField.getText())) {
      SwtUtils.focusWidget((Object) emailField);
      return;
    }
    // Stored before closing so requestEmail returns it once open returns.
    dialog.email = emailField.getText();
    dialog.close();
  }
}
