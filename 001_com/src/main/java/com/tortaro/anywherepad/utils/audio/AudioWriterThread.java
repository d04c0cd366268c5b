/*
 * A background thread that wraps the recorder's line in an AudioInputStream and writes it in the
 * recorder's fileType, to output if set and otherwise to file. Write failures are logged rather
 * than rethrown.
 */
package com.tortaro.anywherepad.utils.audio;

import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

class AudioWriterThread extends Thread {

	final AudioRecorder recorder; 

	AudioWriterThread(AudioRecorder recorder) {

		this.recorder = recorder;
	}

	public void run() {
		try {
			// Reads recorder.line when run, so startCapture must have assigned and started it
			// first.
			AudioInputStream ais = new AudioInputStream(recorder.line);

			if (recorder.output != null) {
				AudioSystem.write(ais, recorder.fileType, recorder.output);
			} else if (recorder.file != null){
				AudioSystem.write(ais, recorder.fileType, recorder.file);
			}
		} catch (IOException ex) {
			AudioRecorder.logger.error("An error occured while recording the audio.", ex);
		}
	}

}
