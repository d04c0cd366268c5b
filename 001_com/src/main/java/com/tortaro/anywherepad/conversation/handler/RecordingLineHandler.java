package com.tortaro.anywherepad.conversation.handler;

import com.tortaro.azelf.event.LogicEvent;
import com.tortaro.azelf.event.handler.LogicEventHandler;
import com.tortaro.voice.VoiceUtils;

import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles OPEN_RECORDING_LINE, raised once at start: opens the recording line in the voice-clip
 * format, as VoiceRecorder opens it for a clip, and closes it again, so a missing or busy
 * microphone is logged before the first voice clip is recorded.
 */
public class RecordingLineHandler extends LogicEventHandler {

    private static final Logger LOG = LoggerFactory.getLogger(RecordingLineHandler.class);

    @Override
    public void handleEvent(LogicEvent event) {
        DataLine.Info info = new DataLine.Info(TargetDataLine.class, VoiceUtils.createFormat());
        if (!AudioSystem.isLineSupported(info)) {
            LOG.warn("No recording line for voice clips on this device.");
            return;
        }
        try {
            TargetDataLine line = (TargetDataLine) AudioSystem.getLine(info);
            line.open(VoiceUtils.createFormat());
            line.close();
            LOG.info("Recording line for voice clips is available.");
        } catch (LineUnavailableException | RuntimeException e) {
            LOG.warn("The recording line for voice clips could not be opened.", e);
        }
    }
}
