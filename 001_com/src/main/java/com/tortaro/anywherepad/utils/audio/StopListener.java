/*
 * Handles the Stop button. It restores the idle button states and stops the shared recorder;
 * stopCapture does nothing if no recording is active.
 */
package com.tortaro.anywherepad.utils.audio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopListener implements ActionListener {
    final AudioRecorder recorder; 
    final AudioRecorderTest frame;


    StopListener(AudioRecorderTest frame, AudioRecorder recorder){
        this.frame = frame;
        this.recorder = recorder;
    }

    public void actionPerformed(ActionEvent e) {
        frame.captureButton.setEnabled(true);
        frame.stopButton.setEnabled(false);

        recorder.stopCapture();
    }

}
