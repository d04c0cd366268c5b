/*
 * Controls voice capture. startRecordingTo opens and starts a TargetDataLine in the shared 8 kHz,
 * 16-bit, mono format, then starts a RecordingThread that reads from the line and writes the
 * encrypted AMR file. That thread reads the package-private log, format, line and outputFile
 * fields, and clearing line in stopRecording is what ends its read loop. When notify was
 * requested, the thread calls notifyFinished, which hands outputFile to the callback.
 */
package com.tortaro.voice;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.TargetDataLine;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.tortaro.anywherepad.conversation.callbacks.RecordFinishListener;

public class VoiceRecorder {
    Logger log = LoggerFactory.getLogger(VoiceRecorder.class);
    private final String filePath;
    final AudioFormat format;
    private boolean recording;
    TargetDataLine line;
    File outputFile;
    private RecordingThread captureThread;
    private static final int PROGRESS_STEP = 100;
    private RecordFinishListener callback;

    public VoiceRecorder(RecordFinishListener callback) {
        // filePath is final and set to empty here, so startRecording returns false without opening
        // a line.
        this.filePath = "";
        this.format = VoiceUtils.createFormat();
        this.callback = callback;
        this.setRecording(false);
    }

    public boolean startRecording() {
        if (!StringUtils.isEmpty(filePath)) {
            return startRecordingTo(new File(filePath));
        }
        return false;
    }

    public boolean startRecordingTo(File file) {
        boolean success = true;
        try {
            outputFile = file;
            DataLine.Info info = new DataLine.Info(TargetDataLine.class, format);
            if (!AudioSystem.isLineSupported(info)) {
                success = false;
                log.warn("Cannot start recording : Line not supported");
            } else {
                // Stopping without notify first closes any previous line, so the old capture
                // thread ends without calling the callback.
                stopRecording(false);
                line = ((TargetDataLine) (AudioSystem.getLine(info)));
                // The line's reported buffer size is passed back to open, and RecordingThread
                // sizes its reads from getBufferSize.
                line.open(format, line.getBufferSize());
                line.start();
                if ((captureThread != null) && captureThread.isAlive()) {
                    captureThread.interrupt();
                    captureThread = null;
                }
                captureThread = new RecordingThread(this);
                captureThread.setName("Capture Thread");
                captureThread.start();
                this.setRecording(true);
            }
        } catch (Exception ex) {
            success = false;
            log.error("Cannot start recording.", ex);
        }
        return success;
    }

    public void stopRecording(boolean notify) {
        if (captureThread != null) {
            // The flag is set before the line is cleared, so the thread can read it once its read
            // loop ends.
            captureThread.setNotify(notify);
        }
        if (line != null) {
            line.stop();
            line.close();
            line = null;
        }
        if ((captureThread != null) && captureThread.isAlive()) {
            captureThread.interrupt();
            captureThread = null;
        }
        this.setRecording(false);
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void notifyFinished() {
        if (callback != null) {
            callback.onRecordFinish(outputFile);
        }
    }

    public int getProgress() {
        if (line == null) {
            return 0;
        }
        long duration = TimeUnit.MILLISECONDS.convert(line.getMicrosecondPosition(), TimeUnit.MICROSECONDS);
        // The position is rounded down to a multiple of 100 ms: 1,234,567 microseconds is 1234 ms,
        // which is 12 steps, giving 1200.
        return getProgressStep() * ((int) (duration / getProgressStep()));
    }

    public int getProgressStep() {
        return PROGRESS_STEP;
    }
}
