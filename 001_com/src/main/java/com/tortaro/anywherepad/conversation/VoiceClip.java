/*
 * Holds one recorded voice clip: its id, display name, audio path, duration, a string attribute
 * map and a DownloadState value. The clip's WAV path is derived from the audio path on first
 * request and then cached.
 */
package com.tortaro.anywherepad.conversation;

import com.tortaro.anywherepad.L.widgets.thread.DownloadState;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Holds the data for a voice clip recorded to a file.
 * 
 *
 */
public class VoiceClip implements Serializable {

    private static final long serialVersionUID = -1544978795749817644L;

    private String clipId;
    private String name;
    private String path;
    private String wavPath;
    private DownloadState format;
    /**
     * Starts empty and can be replaced wholesale through setAttributes.
     */
    private Map<String, String> attributes = new HashMap<>();
    /**
     * Set by the full constructor or setDuration. The code does not check its range.
     */
    private int duration;

    /**
     * Empty constructor
     */
    public VoiceClip() {
    }

    /**
     * Constructor
     * 
     * @param clipId
     * @param name
     * @param path
     * @param duration
     */
    public VoiceClip(final String clipId, final String name, final String path,
            final int duration) {
        // The full constructor leaves wavPath unset, so getWavPath will derive it, and the format
        // field stays null.
        super();
        this.clipId = clipId;
        this.name = name;
        this.path = path;
        this.duration = duration;
    }

    public String getClipId() {
        return clipId;
    }

    public void setClipId(final String clipId) {
        this.clipId = clipId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(final String audioPath) {
        this.path = audioPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(final int duration) {
        this.duration = duration;
    }

    public Map<String, String> getAttributes() {
        return attributes;
    }

    public void setAttributes(final Map<String, String> attributes) {
        this.attributes = attributes;
    }

    public String getWavPath() {
        // Derived only once: "clip.aac" becomes "clip.wav", and a path without ".aac" is returned
        // unchanged. Once cached, a later setPath no longer affects the result.
        if (StringUtils.isEmpty(wavPath)) {
            wavPath = path.replace(".aac", ".wav");
        }
        return wavPath;
    }

    public void setFormat(final DownloadState format) {
        this.format = format;
    }

    public DownloadState getFormat() {
        return format;
    }

}
