/*
 * Captures microphone audio on a TargetDataLine and leaves the writing to a background
 * AudioWriterThread, which reads this recorder's line, output, file and fileType fields. The
 * recordTo methods set the destination fields, and then startCapture opens and starts the line and
 * launches the writer. stopCapture stops, drains and closes the line, which ends the data the
 * writer is reading. Unless setFormat is called before recording, the format is 8000 Hz, 16-bit,
 * mono, signed, little-endian.
 */
package com.tortaro.anywherepad.utils.audio;

import java.io.File;
import java.io.OutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Port;
import javax.sound.sampled.TargetDataLine;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Records audio from the microphone into a file or an output stream.
 */
public class AudioRecorder extends Thread {

    /**
     * Public so that AudioWriterThread can log its write errors through the recorder's logger.
     */
    public static final Logger logger = LoggerFactory.getLogger(AudioRecorder.class);

    /**
     * The current capture line, or null when nothing is recording; AudioWriterThread wraps it, so
     * it must be open and started before the writer runs.
     */
    protected TargetDataLine line;
    protected AudioFormat format;
    protected AudioFileFormat.Type fileType;
    protected File file;
    /**
     * When non-null, the writer uses this stream in preference to file; recordToFileAs clears it
     * so that an earlier stream target is not reused.
     */
    protected OutputStream output;

    /**
     * startCapture does nothing at all when this check fails.
     */
    public static boolean isAudioSupported() {
        return AudioSystem.isLineSupported(Port.Info.MICROPHONE);
    }

    public void setFormat(float sampleRate, int sampleInBits, int channels,
            boolean signed, boolean bigEndian) {
        format = new AudioFormat(sampleRate, sampleInBits, channels, signed, bigEndian);
    }

    /**
     * Fills in the default only when no format was set, so an earlier setFormat call is kept.
     */
    private void ensureFormat() {
        if (format == null) {
            setFormat(8000, 16, 1, true, false);
        }
    }

    public void recordToStream(OutputStream output) throws LineUnavailableException {

        recordToStreamAs(output, AudioFileFormat.Type.AU);
    }

    public void recordToStreamAs(OutputStream output, AudioFileFormat.Type type) throws LineUnavailableException {
        this.output = output;
        this.fileType = type;
        startCapture();
    }

    /**
     * The type comes from the text after the last dot and is matched exactly against the
     * platform's file types: "take.wav" gives "wav" and the matching type if it is listed, while
     * "take", "take." or an unlisted extension fall back to AU; a null file also gets AU.
     */
    public void recordToFile(File file) throws LineUnavailableException {
        AudioFileFormat.Type type = AudioFileFormat.Type.AU;
        if (file != null) {
            String name = file.getName();
            String extension = "";
            int pos = file.getName().lastIndexOf('.');
            if (pos != -1) {
                extension = name.substring(pos + 1);
            }

            if (StringUtils.isNotEmpty(extension)) {
                type = findFileType(extension);
                if (type == null) {
                    type = AudioFileFormat.Type.AU;
                }
            }
        }

        recordToFileAs(file, type);
    }

    /**
     * Returns the first type whose extension is exactly equal to the given text, or null when none
     * is.
     */
    private AudioFileFormat.Type findFileType(String extension) {
        AudioFileFormat.Type[] fileTypes = AudioSystem.getAudioFileTypes();

        for (AudioFileFormat.Type type : fileTypes) {
            if (type.getExtension().equals(extension)) {
                return type;
            }
        }

        return null;
    }

    public void recordToFileAs(File file, AudioFileFormat.Type type) throws LineUnavailableException {
        this.file = file;
        this.output = null;
        this.fileType = type;
        startCapture();
    }

    private void startCapture() throws LineUnavailableException {

        DataLine.Info info;

        // An active line means a writer is still running, so a second start is logged and ignored;
        // stopCapture nulls the line to allow the next start.
        if (line != null && line.isActive()) {
            logger.info("Previous recording is not yet stopped.");
            return;
        }

        if (isAudioSupported()) { //if audio is supported on this platform

            ensureFormat();

            info = new DataLine.Info(TargetDataLine.class, format);

            // When the format is unsupported, the call returns without touching line.
            if (!AudioSystem.isLineSupported(info)) {
                logger.info("Line matching " + info + " not supported.");
                return;
            }

            // get and open the target data line for capture.
            line = (TargetDataLine) AudioSystem.getLine(info);
            line.open(format);

            line.start();   // start capturing

            // The writer reads this recorder's fields when it runs, so they and the started line
            // must be in place before this point.
            AudioWriterThread thread = new AudioWriterThread(this);
            thread.start();
        }
    }

    /**
     * Does nothing when no line is active; it stops capture, drains and closes the line, then
     * clears it so startCapture will accept a new recording.
     */
    public void stopCapture() {
        if (line != null && line.isActive()) {
            line.stop();
            line.drain();
            line.close();
            line = null;
        }
    }

}
