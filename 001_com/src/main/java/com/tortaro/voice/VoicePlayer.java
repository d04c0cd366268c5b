/*
 * Plays one audio clip at a time. play replaces any current clip with one loaded by
 * VoiceUtils.loadClip and registers itself as that clip's line listener. update reports START to
 * the ActionListener and closes the line on STOP, then clears the field, so isPlaying, getLength
 * and getPosition read as idle.
 */
package com.tortaro.voice;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

import com.tortaro.anywherepad.conversation.callbacks.ActionListener;

public class VoicePlayer implements LineListener {
    private Clip clip;
    private ActionListener listener;

    public VoicePlayer(ActionListener listener) {
        this.listener = listener;
    }

    public void play(Map<String, String> metaData, File file) {
        // Closing the old clip releases its line first.
        if (clip != null) {
            clip.stop();
            clip.close();
        }
        clip = VoiceUtils.loadClip(metaData, file);
        clip.addLineListener(this);
        clip.start();
    }

    public void stop() {
        if (clip != null) {
            clip.stop();
        }
    }

    public boolean isPlaying() {
        if (clip != null) {
            return clip.isRunning();
        }
        return false;
    }

    public long getLength() {
        if (clip != null) {
            // Microseconds are truncated to milliseconds, so 2,500,900 microseconds becomes 2500.
            return TimeUnit.MILLISECONDS.convert(clip.getMicrosecondLength(), TimeUnit.MICROSECONDS);
        }
        return 0;
    }

    public long getPosition() {
        if (clip != null) {
            return TimeUnit.MILLISECONDS.convert(clip.getMicrosecondPosition(), TimeUnit.MICROSECONDS);
        }
        return 0;
    }

    /**
     * FOR IMPLEMENTATION OF LINE LISTENER
     */
    @Override
    public void update(LineEvent event) {
        LineEvent.Type type = event.getType();
        if (type == LineEvent.Type.START) {
            listener.onAction();
        } else if (type == LineEvent.Type.STOP) {
            // Any STOP closes the line, so a clip halted by stop cannot be resumed, and play must
            // load it again.
            event.getLine().close();
            if (event.getLine() == clip) {
                clip = null;
            }
        }
    }
}
