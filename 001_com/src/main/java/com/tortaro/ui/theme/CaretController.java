package com.tortaro.ui.theme;

import com.tortaro.anywherepad.config.Platform;

/**
 * The operating-system variants of the display resources. A display bundle may have a copy for a
 * variant, named with the variant after the resolution (for example "display_medium_mac"); keys
 * it lacks come from the resolution's own bundle.
 */
public enum CaretController {
    WINDOWS("win"), MAC("mac");

    private final String name;

    CaretController(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The variant name of the system the program runs on. */
    public static String getFolderSuffix() {
        return (Platform.isMac() ? MAC : WINDOWS).getName();
    }
}
