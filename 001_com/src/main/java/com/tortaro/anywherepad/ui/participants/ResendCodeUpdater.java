/*
 * Runs on the UI thread after a successful resend and writes the returned country code prefix and
 * masked number into the verification view. It also clears the typed code and any warning, and
 * does nothing if the view was disposed in the meantime.
 */
package com.tortaro.anywherepad.ui.participants;

import com.tortaro.anywherepad.xml.Params;

/**
 * Updates the verification view with the resend response.
 *
 */
class ResendCodeUpdater implements Runnable {

    final ResendCodeTask task;
    final Params result;

    ResendCodeUpdater(ResendCodeTask task, Params result) {
        super();
        this.task = task;
        this.result = result;
    }

    @Override
    public void run() {
        if (!task.owner.view.isDisposed()) {
            task.owner.view.setCodeText(result.getCountryCodePrefix());
            task.owner.view.setMaskedNumber(result.getMaskedNumber());
            task.owner.view.clearCodeField();
            task.owner.view.hideWarning();
        }
    }
}
