/*
 * Background thread that fills the panel's progress bar to completionRate percent of its total,
 * one step per interval, then waits out the rest of maxDuration and runs onComplete on this
 * thread. Crossing maxDuration while stepping runs onComplete at once. An interrupt from
 * stopSendAnimation ends the thread without running it.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.utils.SwtUtils;

class SendAnimationThread extends Thread {

    final VoiceRecorderPanel owner;
    final int durationSeconds;
    final int progressTotal;
    final int completionRate;
    final int maxDuration;
    final Runnable onComplete;

    SendAnimationThread(VoiceRecorderPanel container, int durationSeconds,
            int total, int completionRate, int maxDuration, Runnable onComplete) {
        super();
        this.owner = container;
        this.durationSeconds = durationSeconds;
        this.progressTotal = total;
        this.completionRate = completionRate;
        this.maxDuration = maxDuration;
        this.onComplete = onComplete;
    }

    @Override
    public void run() {
        long startTime = System.currentTimeMillis();
        // number of millis per progress increment
        long timeStep = (durationSeconds * 1000L) / progressTotal;
        // Example: total 100 at rate 90 gives 90, and the loop sets the values 0 through 90, which
        // is 91 steps.
        int maxProgress = (int) Math.ceil((progressTotal * completionRate) / 100.0);
        for (int i = 0; i <= maxProgress; i++) {
            try {
                if (System.currentTimeMillis() - startTime <= maxDuration) {
                    sleep(timeStep);
                    final int fi = i;
                    SwtUtils.runOnUi((Runnable) () -> {
                        // stopSendAnimation nulls sendThread, so updates queued after a stop leave
                        // the bar alone.
                        if (owner.sendThread != null && owner.sendThread.isAlive()) {
                            owner.progress.setProgress(fi);
                        }
                    }, true);
                }
                else {
                    // max time exceeded
                    onComplete.run();
                    return;
                }
            }
            catch (InterruptedException e) {
                owner.logger.debug("Send animation has been stopped");
                return;
            }
        }

        // sleep for the remainder time if there is
        long remainder = maxDuration - (System.currentTimeMillis() - startTime);
        if (remainder > 0) {
            try {
                sleep(remainder);
                onComplete.run();
            }
            catch (InterruptedException e) {
                owner.logger.debug("Send thread sleep has been interrupted");
            }
        }
        else {
            onComplete.run();
        }
    }
}
