package com.tortaro.audio;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.UnsupportedAudioFileException;

import net.sourceforge.jaad.aac.Decoder;
import net.sourceforge.jaad.aac.SampleBuffer;
import net.sourceforge.jaad.mp4.MP4Container;
import net.sourceforge.jaad.mp4.api.AudioTrack.AudioCodec;
import net.sourceforge.jaad.mp4.api.Movie;

import com.tortaro.anywherepad.login.WipeRequestChecker;
import com.tortaro.voice.VoiceCipher;
import com.tortaro.voice.VoiceFormat;

/**
 * Decodes AAC audio from an encrypted MP4 file fully into memory and returns it as PCM.
 */
public class Mp4Reader extends AbstractAudioReader {

	@Override
	public VoiceFormat getFormat() {
		return VoiceFormat.MP4;
	}

	@Override
	public AudioInputStream openStream(File file) {
		try {
			// collects the decoded samples of all frames as raw bytes
			final ByteArrayOutputStream pcm = new ByteArrayOutputStream();
			// Set only after decoding, from the last frame's buffer, so all frames are taken to
			// share its rate and channels.
			AudioFormat format = null;

			try (final FileInputStream inp = new FileInputStream(file);
					final InputStream cipherStream = VoiceCipher.decrypt(inp, WipeRequestChecker.getCachedDeviceId())) {

				final MP4Container cont = new MP4Container(cipherStream);
				final Movie movie = cont.getMovie();
				final List<net.sourceforge.jaad.mp4.api.Track> tracks = movie.getTracks(AudioCodec.AAC);
				// Only AAC tracks are listed, and only the first is decoded; other tracks are
				// ignored.
				if (tracks.size() > 0) {
					// just get the first track
					final net.sourceforge.jaad.mp4.api.Track t = tracks.get(0);

					// create a decoder for the input stream
					final Decoder d = new Decoder(t.getDecoderSpecificInfo());

					// contains the sample data of one frame
					// and its properties like sample rate and
					// number of channels
					final SampleBuffer buf = new SampleBuffer();

					// Any exception from reading or unpacking a frame ends the loop, so an
					// unreadable frame stops decoding just as the end of the track does.
					while (true)
					{
						// read the next frame
						byte[] b = null;
						try
						{
							final net.sourceforge.jaad.mp4.api.Frame frame = t.readNextFrame();
							b = frame.getData();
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
			}

			if (format == null) {
				throw new UnsupportedAudioFileException("no AAC track found");
			}
			final byte[] data = pcm.toByteArray();
			// the stream length is counted in sample frames, not bytes
			final long frames = format.getFrameSize() > 0 ? data.length / format.getFrameSize() : data.length;
			// Closing a ByteArrayInputStream has no effect, so the returned stream stays readable.
			try (final ByteArrayInputStream bs = new ByteArrayInputStream(data)) {
				return new AudioInputStream(bs, format, frames);
			}

		} catch (final Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// rethrows the original exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
