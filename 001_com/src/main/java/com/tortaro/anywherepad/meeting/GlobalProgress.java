/*
 * Adapts the meeting state listener to the application-wide static progress dialog, passing on
 * cancellation checks, button hiding, smooth mode, the maximum, the progress value and the
 * message.
 */
package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.ProgressBarDialog;

class GlobalProgress implements MeetingStateListener {

    @Override
    public boolean isCancelled() {
        return ProgressBarDialog.isCancelled();
    }

    @Override
    public void hideButtons() {
        ProgressBarDialog.hideButtonContainer();
    }

    /**
     * Byte counts are ignored, so only the percentage and the message reach the dialog.
     */
    @Override
    public void setDownloadedSize(final long downloaded) {
    }

    @Override
    public void setTotalSize(final long total) {
    }

    @Override
    public void useSmoothProgress() {
        ProgressBarDialog.convertToSmooth();
    }

    @Override
    public void setMaximum(final int dialogResult) {
        ProgressBarDialog.setProgressMax(dialogResult);
    }

    @Override
    public void setProgress(final int num) {
        ProgressBarDialog.setProgress(num);
    }

    @Override
    public void setMessage(final String text) {
        ProgressBarDialog.setMessage(text);
    }

}
