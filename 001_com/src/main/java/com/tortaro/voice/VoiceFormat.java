/*
 * Maps file extensions or encoding names to audio formats.
 */
package com.tortaro.voice;

import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public enum VoiceFormat {
    MP4("aac", "mp4", "m4a"),
    AMR("amr"),
    WAV("pcm", "wav"),
    AAC("aac");

    private List<String> formats;

    private VoiceFormat(String... formats) {
        this.formats = Arrays.asList(formats);
    }

    /**
     * Matching ignores case and follows declaration order, so "aac" yields MP4, and null or
     * unknown input yields null.
     */
    public static VoiceFormat fromExtension(String extension) {
        extension = StringUtils.lowerCase(extension);
        for (VoiceFormat v : VoiceFormat.values()) {
            if (v.formats.contains(extension)) {
                return v;
            }
        }
        return null;
    }

}
