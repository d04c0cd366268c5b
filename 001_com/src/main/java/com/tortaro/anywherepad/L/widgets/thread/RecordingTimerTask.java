/*
 * Timer task that VoiceRecorderPanel schedules at a fixed rate during recording. Each run reads
 * the recorder's elapsed milliseconds and posts the formatted time to the timer label on the UI
 * thread. Once more than 30000 ms have passed, it stops the recording and switches the panel to
 * its sending wording.
 */
package com.tortaro.anywherepad.L.widgets.thread;

import com.tortaro.anywherepad.utils.SwtUtils;
import com.tortaro.voice.VoiceUtils;

import java.util.TimerTask;

class RecordingTimerTask extends TimerTask {

    boolean priorityRaised = false;
    final VoiceRecorderPanel container;

    RecordingTimerTask(VoiceRecorderPanel container) {
        super();
        this.container = container;
    }

    @Override
    public void run() {
        if (!priorityRaised) {
            // raises the priority of this thread once
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            priorityRaised = true;
        }

        int millis = container.recorder.getProgress();
        updateTimeLabel(millis);

        // stop after 30 seconds of recording
        if (millis > 30000) {
            container.stopRecording(false);
            // change layout
            SwtUtils.runOnUi((Runnable) () -> container.showSendingState(), false);
        }
    }

    private void updateTimeLabel(int millis) {
        String text = VoiceUtils.formatDuration(millis);
        SwtUtils.runOnUi((Runnable) () -> {
            // The dialog can be disposed before the queued update runs.
            if (!container.timerLabel.isDisposed()) {
                container.timerLabel.setText(text);
            }
        }, false);
    }

}
