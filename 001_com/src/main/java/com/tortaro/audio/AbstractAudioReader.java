/*
 * Measures how long a voice file plays, in milliseconds: the subclass's openStream decodes the
 * file, the resulting stream is loaded into a Clip opened with the stream's own format, and the
 * Clip's microsecond length is converted.
 */
package com.tortaro.audio;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

import com.tortaro.voice.VoiceDecoder;

public abstract class AbstractAudioReader implements VoiceDecoder {

	@Override
	public long getDuration(File file) throws IOException, LineUnavailableException, UnsupportedAudioFileException {
		try (AudioInputStream audioInputStream = openStream(file)) {
			AudioFormat format = audioInputStream.getFormat();
			try (Clip clip = (Clip) AudioSystem.getLine(new DataLine.Info(Clip.class, format))) {
				clip.open(audioInputStream);
				// TimeUnit.convert truncates, so 1,500,999 microseconds yields 1500 milliseconds.
				return TimeUnit.MILLISECONDS.convert(clip.getMicrosecondLength(), TimeUnit.MICROSECONDS);
			}
		}
	}

}
