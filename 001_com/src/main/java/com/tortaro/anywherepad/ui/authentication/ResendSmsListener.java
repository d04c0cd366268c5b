/*
 * Selection listener for the SMS dialog's resend link; it shows the existing countdown or starts a
 * new one, and sends no request itself.
 */
package com.tortaro.anywherepad.ui.authentication;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class ResendSmsListener extends SelectionAdapter
{
   final SmsVerifyDialog dialog;

   ResendSmsListener(SmsVerifyDialog dialog)
   {
      this.dialog = dialog;
   }

   @Override
   public void widgetSelected(SelectionEvent e)
   {
      dialog.smsPanel.restartOrResume();
   }
}
