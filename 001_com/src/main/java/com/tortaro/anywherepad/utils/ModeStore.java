package com.tortaro.anywherepad.utils;

import com.tortaro.annotation.state.AnnotationVisibility;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the display mode that a viewer saved for a file, by file id, for the rest of the session.
 */
public final class ModeStore {

    private static final Map<String, AnnotationVisibility> MODES = new ConcurrentHashMap<>();

    private ModeStore() {
    }

    /**
     * @return the mode saved for the file, or null when none is saved
     */
    public static AnnotationVisibility load(String fileId) {
        return fileId == null ? null : MODES.get(fileId);
    }

    public static void save(String fileId, AnnotationVisibility mode) {
        if (fileId != null && mode != null) {
            MODES.put(fileId, mode);
        }
    }

    public static void clear(String fileId) {
        if (fileId != null) {
            MODES.remove(fileId);
        }
    }
}
