/*
 * Selection listener for the SMS dialog's Cancel button; selecting it only closes the dialog and
 * sends no server request.
 */
package com.tortaro.anywherepad.ui.authentication;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CancelSmsListener extends SelectionAdapter
{
   final SmsVerifyDialog dialog;

   CancelSmsListener(SmsVerifyDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void widgetSelected(SelectionEvent e)
   {
      dialog.close();
   }
}
