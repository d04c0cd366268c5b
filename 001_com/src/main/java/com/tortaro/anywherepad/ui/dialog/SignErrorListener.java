/*
 * Turns a failed sign request into a dialog. notify casts its argument to Exception; a
 * CodedException with code 404 shows the signature-unavailable error. Any other exception,
 * including a CodedException with code 500, shows a plain dialog asking the user to check the
 * network connection.
 */
package com.tortaro.anywherepad.ui.dialog;

import com.tortaro.anywherepad.config.MessageKey;
import com.tortaro.anywherepad.dialog.DialogFactory;
import com.tortaro.anywherepad.network.Callback;
import com.tortaro.sync.fetch.error.CodedException;

class SignErrorListener implements Callback {
    final DigitalSignDialog owner;

    SignErrorListener(DigitalSignDialog owner) {
        this.owner = owner;
    }

    public void handleSignError(Exception exc) {
        if (exc instanceof CodedException && ((CodedException) exc).getCode() == 404) {
            DialogFactory.showErrorDialog(MessageKey.UNABLE_TO_SIGN_DOCUMENT, MessageKey.DIGITAL_SIG_UNAVAILABLE);
        } else {
            DialogFactory.showPlainDialog(MessageKey.UNABLE_TO_SIGN_DOCUMENT, MessageKey.NETWORK_CONNECTION_CHECK);
        }
    }

    @Override
    public void notify(Object o) {
        handleSignError((Exception) o);
    }
}
