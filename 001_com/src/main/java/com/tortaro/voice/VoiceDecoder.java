/*
 * Contract for a per-format audio reader: it reports its VoiceFormat, opens a file as a decoded
 * AudioInputStream and measures a file's duration.
 */
package com.tortaro.voice;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;

public interface VoiceDecoder {
    VoiceFormat getFormat();

    AudioInputStream openStream(File voiceFile) throws IOException, UnsupportedAudioFileException;

    long getDuration(File file) throws IOException, LineUnavailableException, UnsupportedAudioFileException;
}
