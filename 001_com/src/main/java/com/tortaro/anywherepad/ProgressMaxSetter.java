/*
 * Runnable passed to SwtUtils.runOnUi that sets the current bar's maximum, and does nothing when
 * no live bar exists.
 */
package com.tortaro.anywherepad;

final class ProgressMaxSetter implements Runnable {
    final int maximum;

    ProgressMaxSetter(int maximum) {
        this.maximum = maximum;
    }

    @Override
    public void run() {
        if (ProgressBarDialog.progressBar == null || ProgressBarDialog.progressBar.isDisposed()) {
            return;
        }

        ProgressBarDialog.progressBar.setMaximum(this.maximum);
    }
}
