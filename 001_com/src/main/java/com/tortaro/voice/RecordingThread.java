/*
 * Records microphone audio for a VoiceRecorder: run reads raw PCM from the recorder's shared line
 * into memory until a read returns nothing or recorder.line is cleared, then encodes the whole
 * capture to AMR and writes it through an encrypting stream to recorder.outputFile.
 * VoiceRecorder.stopRecording sets the notify flag before it clears the line, so when the loop
 * ends the thread can decide whether to call notifyFinished.
 */
package com.tortaro.voice;

import convene.amr.AMRUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;

import javax.crypto.CipherOutputStream;
import javax.sound.sampled.TargetDataLine;

import com.tortaro.anywherepad.login.WipeRequestChecker;

class RecordingThread extends Thread {
    final VoiceRecorder recorder;
    /**
     * When true, run calls recorder.notifyFinished after the file is written; it is false by
     * default.
     */
    private boolean notify;

    RecordingThread(VoiceRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void run() {
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream();
                FileOutputStream fos = new FileOutputStream(recorder.outputFile);
                CipherOutputStream cos = VoiceCipher.encrypt(fos, WipeRequestChecker.getCachedDeviceId());) {
            int frameSizeInBytes = recorder.format.getFrameSize();
            // Reads use an eighth of the line buffer, counted as frames: for example, a 16000-byte
            // buffer gives 2000 frames of 2 bytes each, so each read takes up to 4000 bytes.
            int bufferLengthInFrames = recorder.line.getBufferSize() / 8;
            int bufferLengthInBytes = bufferLengthInFrames * frameSizeInBytes;
            byte[] data = new byte[bufferLengthInBytes];
            int numBytesRead;
            try {
                TargetDataLine line = recorder.line;
                while ((line != null) && (recorder.line != null) && ((numBytesRead = line.read(data, 0, bufferLengthInBytes)) > 0)) {
                    baos.write(data, 0, numBytesRead);
                }
            } catch (Exception ex) {
                recorder.log.error("Unexpected error while writing bytes.", ex);
            }
            byte[] buffer = baos.toByteArray();
            recorder.log.info("Voice Recorded Length : " + buffer.length);
            try (ByteArrayInputStream inputStream = new ByteArrayInputStream(buffer)) {
                AMRUtils.encodePCMtoAMR(inputStream, cos);
            }
        } catch (Exception ex) {
            recorder.log.error("An error occurred while writing audio into the file.", ex);
        }
        if (isNotify()) {
            recorder.notifyFinished();
        }
    }

    public boolean isNotify() {
        return notify;
    }

    public void setNotify(boolean notify) {
        this.notify = notify;
    }
}
