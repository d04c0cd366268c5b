/*
 * Completes BrowserDialog's load: it sets loadCompleted and pageReady, which disarms the timeout
 * and any pending wait window, hides the progress bar, opens the hidden shell and applies the
 * default zoom.
 */
package com.tortaro.anywherepad.response;

import com.tortaro.anywherepad.ProgressBarDialog;

import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;

class BrowserProgressListener implements ProgressListener {
    final BrowserDialog owner;

    BrowserProgressListener(final BrowserDialog owner) {
        this.owner = owner;
    }

    @Override
    public void changed(ProgressEvent event) {}

    @Override
    public void completed(ProgressEvent event) {
        owner.loadCompleted = true;
        owner.pageReady = true;
        ProgressBarDialog.hideProgress();
        owner.shell.open();
        owner.applyDefaultZoom();
    }
}
