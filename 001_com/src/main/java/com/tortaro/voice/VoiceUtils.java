/*
 * Shared audio helpers. They define the 8 kHz, 16-bit, mono, signed little-endian PCM format used
 * for recording, keep one decoder per VoiceFormat, and resolve durations and playable clips for
 * files. getDuration and loadClip both try caller-supplied metadata first (a 'duration' value,
 * then the decoder named by 'encoding'). They then fall back to trying each registered decoder
 * until one succeeds. The decoders sit in a HashMap, so the fallback order is not defined.
 */
package com.tortaro.voice;

import java.io.File;
import java.time.LocalTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.config.DateFormatKey;
import com.tortaro.audio.AacReader;
import com.tortaro.audio.AmrReader;
import com.tortaro.audio.Mp4Reader;
import com.tortaro.audio.WavReader;

public class VoiceUtils {
    private static Logger log = LoggerFactory.getLogger(VoiceUtils.class);
    public static final AudioFormat.Encoding PCM_ENCODING = AudioFormat.Encoding.PCM_SIGNED;
    public static final int SAMPLE_SIZE_BITS = 16;
    public static final int CHANNELS = 1;
    public static final int SAMPLE_RATE = 8000;

    private static final Map<VoiceFormat, VoiceDecoder> decoders =
            new HashMap<>();

    static {
        decoders.put(VoiceFormat.AMR, new AmrReader());
        decoders.put(VoiceFormat.WAV, new WavReader());
        decoders.put(VoiceFormat.AAC, new AacReader());
        decoders.put(VoiceFormat.MP4, new Mp4Reader());
    }

    private VoiceUtils() {
    }

    public static AudioFormat createFormat() {
        // The flags select signed samples and little-endian byte order, which gives 2-byte frames.
        return new AudioFormat(SAMPLE_RATE, SAMPLE_SIZE_BITS, CHANNELS, true, false);
    }

    public static String formatDuration(long duration) {
        // Milliseconds are truncated to whole seconds before formatting, so 65,900 becomes 65;
        // LocalTime.ofSecondOfDay throws for negative values or for a full day or more.
        duration = TimeUnit.SECONDS.convert(duration, TimeUnit.MILLISECONDS);
        return DateFormatKey.SECONDS_FORMAT.format(LocalTime.ofSecondOfDay(duration));
    }

    public static long getDuration(Map<String, String> metaData, File file) {
        // attempt to get duration from metadata
        if (metaData != null) {
            // via metadata 'duration' value
            String val = metaData.get("duration");
            if (!StringUtils.isEmpty(val)) {
                try {
                    long result = Long.parseLong(val);
                    // Only values above 1000 are returned; a value of 1000 or less falls through
                    // to the encoding lookup, as a parse failure does.
                    if (result > 1000) {
                        return result;
                    }
                } catch (NumberFormatException ex) {
                    log.warn("Unable to parse meta data duration: " + val);
                }
            }

            // via metadata 'encoding' value
            val = metaData.get("encoding");
            try {
                // A null or unknown encoding gives a null VoiceFormat, and the HashMap returns
                // null for that key, so no decoder is used.
                VoiceDecoder decoder = decoders.get(VoiceFormat.fromExtension(val));
                if (decoder != null) {
                    log.trace("Voice decoder found. " + decoder.getFormat());
                    // If this decoder throws, the error is logged and the probe below is tried.
                    return decoder.getDuration(file);
                } else {
                    log.trace("Unable to find voice decoder for " + val);
                }
            } catch (Exception ex) {
                log.warn("Unable to retrieve duration via meta data encoding. " + ex.getCause(), ex);
            }
        }

        // attempt to probe duration if prior attempts fail
        return probeDuration(file);
    }

    private static long probeDuration(File file) {
        try {
            // The first decoder that returns without throwing decides the result, whether or not
            // the file is in its format; 0 is returned when all of them fail.
            for (VoiceDecoder decoder : decoders.values()) {
                try {
                    log.trace("Attempting to use " + decoder.getFormat() + " to retrieve audio duration.");
                    return decoder.getDuration(file);
                } catch (Exception ex) {
                    log.warn("Error retrieving duration via " + decoder.getFormat());
                }
            }
            return 0;
        } catch (Exception ex) {
            log.error("An error occurred while getting the audio file's duration.", ex);
            return 0;
        }
    }

    @SneakyThrows
    public static Clip loadClip(Map<String, String> metaData, File file) {
        // attempt to get clip from metadata
        if (metaData != null && metaData.containsKey("encoding")) {
            // via metadata 'encoding' value
            String val = metaData.get("encoding");
            VoiceDecoder decoder = decoders.get(VoiceFormat.fromExtension(val));
            if (decoder != null) {
                try {
                    return openClip(decoder, file);
                } catch (Exception ex) {
                    log.error(String.format("Unable to retrieve audio clip via encoding: %s, decoder %s", val,
                            decoder.getFormat()), ex);
                }
            }
        }

        // attempt to get clip via supported voice decoders
        for (VoiceDecoder decoder : decoders.values()) {
            // This loop also retries the decoder chosen from metadata if it failed above.
            try {
                return openClip(decoder, file);
            } catch (Exception ex) {
                log.warn("Unable to read audio clip via " + decoder.getFormat());
            }
        }

        // SneakyThrows lets this checked exception escape undeclared, so VoicePlayer.play receives
        // it when no decoder can open the file.
        throw new Exception("Unable to get audio clip. " + file.getAbsoluteFile());
    }

    @SneakyThrows
    private static Clip openClip(VoiceDecoder decoder, File file) {
        log.trace("Retrieving audio clip via " + decoder.getFormat());
        // Clip.open reads the stream's audio data into the clip, so the stream can be closed on
        // return.
        try (AudioInputStream ais = decoder.openStream(file)) {
            AudioFormat f = ais.getFormat();
            DataLine.Info info = new DataLine.Info(Clip.class, f);
            // getLine throws when the system has no clip for the decoded format, and callers catch
            // that to try another decoder.
            Clip line = (Clip) AudioSystem.getLine(info);
            line.open(ais);
            log.trace("Retrieved audio clip via " + decoder.getFormat());
            return line;
        }
    }
}
