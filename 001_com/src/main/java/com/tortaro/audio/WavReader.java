/*
 * Opens a stored WAV voice file by decrypting it with the device id cached by WipeRequestChecker
 * and letting AudioSystem read the header of the clear stream to build an AudioInputStream;
 * IOException and UnsupportedAudioFileException reach callers as declared.
 */
package com.tortaro.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import com.tortaro.anywherepad.login.WipeRequestChecker;
import com.tortaro.voice.VoiceCipher;
import com.tortaro.voice.VoiceFormat;

public class WavReader extends AbstractAudioReader {

	@Override
	public VoiceFormat getFormat() {
		return VoiceFormat.WAV;
	}

	@Override
	public AudioInputStream openStream(File file) throws IOException, UnsupportedAudioFileException {
		try (FileInputStream inp = new FileInputStream(file); InputStream in = VoiceCipher.decrypt(inp, WipeRequestChecker.getCachedDeviceId())) {
			// Format detection reads the decrypted bytes.
			return AudioSystem.getAudioInputStream(in);
		}
	}

}
