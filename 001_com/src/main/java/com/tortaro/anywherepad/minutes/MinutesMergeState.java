package com.tortaro.anywherepad.minutes;

/**
 * The state of merging minutes.
 */
public enum MinutesMergeState {
    /**
     * Minutes are unchanged; it is also used as the initial state.
     */
    DEFAULT,

    /**
     * Only DMS minutes are retained.
     */
    OVERWRITTEN,

    /**
     * The local minutes (old copy) are appended to the DMS minutes.
     */
    APPENDED
}
