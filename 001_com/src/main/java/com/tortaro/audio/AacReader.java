package com.tortaro.audio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;
import net.sourceforge.jaad.adts.ADTSDemultiplexer;

import com.tortaro.anywherepad.login.WipeRequestChecker;
import com.tortaro.voice.VoiceCipher;
import com.tortaro.voice.VoiceFormat;

/**
 * Decodes an encrypted ADTS AAC file fully into memory and returns it as PCM.
 */
public class AacReader extends AbstractAudioReader {

	@Override
	public VoiceFormat getFormat() {
		return VoiceFormat.AAC;
	}

	@Override
	public AudioInputStream openStream(File file) {
		try {
			// collects the decoded samples of all frames as raw bytes
			final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
			// Set after decoding from the last frame's buffer, so all frames are taken to share
			// its rate and channels.
			AudioFormat format = null;

			try (final FileInputStream fin = new FileInputStream(file);
					final InputStream cipherStream = VoiceCipher.decrypt(fin, WipeRequestChecker.getCachedDeviceId())) {

				// create a demultiplexer and a decoder for the
				// input stream
				final ADTSDemultiplexer ads = new ADTSDemultiplexer(cipherStream);
				final Decoder d = new Decoder(ads.getDecoderSpecificInfo());
				// contains the sample data of one frame
				// and its properties like sample rate and
				// number of channels
				final SampleBuffer buf = new SampleBuffer();

				// Any exception from readNextFrame ends the loop, so an unreadable frame stops
				// decoding just as the end of data does.
				while (true)
				{
					// read the next frame
					byte[] b = null;
					try
					{
						b = ads.readNextFrame();
					}
					catch (final Exception e)
					{
						// no more frames
						break;
					}

					// and decode it
					d.decodeFrame(b, buf);
					// get the decoded samples and append them
					// to the stream
					pcm.write(buf.getData());
				}

				// create the audio format from the decoded aac frame
				format = new AudioFormat(buf.getSampleRate(),
						buf.getBitsPerSample(),
						buf.getChannels(),
						true,
						buf.isBigEndian());
			}

			// For 16-bit stereo the frame size is 4, so 4000 bytes give 1000 frames.
			final byte[] data = pcm.toByteArray();
			// the stream length is counted in sample frames, not bytes
			final long frames = format.getFrameSize() > 0 ? data.length / format.getFrameSize() : data.length;
			// Closing a ByteArrayInputStream has no effect, so the returned stream stays readable.
			try (final ByteArrayInputStream bs = new ByteArrayInputStream(data)) {
				return new AudioInputStream(bs, format, frames);
			}

		}
		catch (final Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// rethrows the original exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
