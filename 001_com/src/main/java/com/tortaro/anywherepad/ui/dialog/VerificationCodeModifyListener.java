package com.tortaro.anywherepad.ui.dialog;

import java.util.concurrent.ExecutionException;

import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Text;

/**
 * Runs verification with the full code whenever the watched cell gets text. Clearing the cell does
 * not verify.
 */
class VerificationCodeModifyListener implements ModifyListener {

    final SmsVerificationComposite owner;
    
    VerificationCodeModifyListener(SmsVerificationComposite owner) {
        this.owner = owner;
    }
    
    @Override
    public void modifyText(ModifyEvent event) {
        Text field = (Text) event.getSource();
        if (!field.getText().isEmpty()) {
            try {
                owner.verifyHandler.verifyCode(this.owner.codeInput.getFullValue(), this.owner.userId, this.owner.sessionToken);
            } catch (InterruptedException | ExecutionException e) {
                SmsVerificationComposite.LOG.error("Unexpected error while verifying sms code.", e);
            }
        }
    }
}
