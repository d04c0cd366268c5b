/*
 * Decodes a stored AMR voice file into PCM. The file is decrypted with the device id cached by
 * WipeRequestChecker, then AMRUtils converts the whole clear stream into PCM bytes held in memory.
 * Those bytes are wrapped as an AudioInputStream in the format from VoiceUtils.createFormat, and
 * any failure is rethrown unchecked through sneakyThrow.
 */
package com.tortaro.audio;

import com.tortaro.voice.VoiceUtils;

import convene.amr.AMRUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import com.tortaro.anywherepad.login.WipeRequestChecker;
import com.tortaro.voice.VoiceCipher;
import com.tortaro.voice.VoiceFormat;

public class AmrReader extends AbstractAudioReader {

	@Override
	public VoiceFormat getFormat() {
		return VoiceFormat.AMR;
	}

	@Override
	public AudioInputStream openStream(File file) {
		try (FileInputStream inp = new FileInputStream(file); InputStream in = VoiceCipher.decrypt(inp, WipeRequestChecker.getCachedDeviceId())) {
			try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
				AMRUtils.decodeAMRtoPCM(in, out);
				final AudioFormat format = VoiceUtils.createFormat();
				final byte[] data = out.toByteArray();
				// The stream length is given in sample frames: the byte count divided by the frame
				// size, so 32,000 bytes with 2-byte frames gives 16,000 frames.
				try (InputStream bais = new ByteArrayInputStream(data);
						AudioInputStream ain = new AudioInputStream(bais, format, data.length / format.getFrameSize())) {
					return AudioSystem.getAudioInputStream(format, ain);
				}

			}
		}
		catch (final Throwable ex) {
			// sneakyThrow lets checked exceptions such as IOException leave openStream, which
			// declares none, as the original object.
			throw sneakyThrow(ex);
		}
	}

	// rethrows the original exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
