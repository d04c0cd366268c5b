/*
 * Background task that asks the server for a new verification code;
 * VerificationCodeController.resendVerificationCode submits it. A response with status 1 passes
 * its params to a ResendCodeUpdater scheduled on the UI thread and returns true. Any other status
 * shows the server's message as a warning, and a missing response shows a connection error dialog;
 * both of these return false.
 */
package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.network.async.NetworkTask;
import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.utils.DmsConnector;
import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.anywherepad.xml.Params;
import com.tortaro.anywherepad.xml.ResponseEnvelope;
import com.tortaro.richtext.BareText;

/**
 * Requests a new verification code.
 *
 */
class ResendCodeTask extends NetworkTask {

    final VerificationCodeController owner;

    ResendCodeTask(VerificationCodeController owner) {
        this.owner = owner;
    }

    @Override
    public Object call() {
        ResponseEnvelope dmsResult = DmsConnector.requestNewCode(true);
        // The type check only fails when requestNewCode returns null.
        if (dmsResult instanceof ResponseEnvelope) {
            if (dmsResult.getStatus() == 1) {
                Params params = dmsResult.getParams();
                SwtUtils.runOnUi(new ResendCodeUpdater(this, params), true);
                return true;
            } else {
                DialogFactory.showWarning(new BareText(dmsResult.getMessage().getText()));
                return false;
            }
        } else {
            DialogFactory.showPlainDialog(
                    MessageKey.SMS_2FA_RESEND_CODE_UNABLE,
                    MessageKey.LOGIN_ERROR_CONNECTION);
            return false;
        }
    }

}
