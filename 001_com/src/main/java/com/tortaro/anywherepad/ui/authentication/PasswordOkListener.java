/*
 * Selection listener for the password dialog's OK button; it submits through the panel, so an
 * empty password is rejected with a warning.
 */
package com.tortaro.anywherepad.ui.authentication;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasswordOkListener extends SelectionAdapter
{
   final PasswordDialog dialog;

   PasswordOkListener(PasswordDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void widgetSelected(SelectionEvent e)
   {
      dialog.passwordPanel.submit();
   }
}
