/*
 * Runs on the UI thread when a network diagnosis finishes. It removes the cancel row and clears
 * the result area, then fills that area with the alert text or disposes it when there is no
 * message. Finally it shows the OK row and lays out the canvas again.
 */
package com.tortaro.anywherepad.ui.dialog;

import org.apache.commons.lang3.StringUtils;

class DiagnoseEndRunnable implements Runnable {

    final NetworkDiagnosePanel owner;

    final String message;

    DiagnoseEndRunnable(NetworkDiagnosePanel networkDiagnosePanel, String details) {
        owner = networkDiagnosePanel;
        message = details;
    }

    @Override
    public void run() {
        // Returns early when the panel was closed before the end of the run was reported.
        if (owner.canvas.isDisposed())
            return;
        owner.cancelArea.dispose();
        owner.clearChildren(owner.resultArea);
        if (StringUtils.isNotEmpty(message)) {
            owner.createAlertText(owner.resultArea, message);
            owner.resultArea.layout();
        } else {
            owner.resultArea.dispose();
        }
        if (!owner.okArea.isDisposed()) {
            owner.okArea.setVisible(true);
        }
        if (!owner.canvas.isDisposed())
            owner.canvas.layout();
    }
}
