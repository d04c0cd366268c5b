/*
 * Handles the Capture button. It swaps the button states first, then records to a fixed file whose
 * extension selects the type; if no line is available, it prints the stack trace and the buttons
 * stay swapped.
 */
package com.tortaro.anywherepad.utils.audio;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.sound.sampled.LineUnavailableException;

class CaptureListener implements ActionListener {

	final AudioRecorder recorder; 
	final AudioRecorderTest frame;

	CaptureListener(AudioRecorderTest frame, AudioRecorder recorder) {
		this.frame = frame;
		this.recorder = recorder;
	}

	public void actionPerformed(ActionEvent e) {
		frame.captureButton.setEnabled(false);
		frame.stopButton.setEnabled(true);
		try {
			recorder.recordToFile(new File("D:/test.au"));

		}catch (LineUnavailableException ex) { 
			ex.printStackTrace();
		}
	}
}
