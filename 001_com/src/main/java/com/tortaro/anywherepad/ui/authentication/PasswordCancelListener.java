/*
 * Selection listener for the password dialog's Cancel button; it closes the dialog without
 * submitting or checking the password.
 */
package com.tortaro.anywherepad.ui.authentication;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class PasswordCancelListener extends SelectionAdapter
{
   final PasswordDialog dialog;

   PasswordCancelListener(PasswordDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void widgetSelected(SelectionEvent e)
   {
      dialog.close();
   }
}
