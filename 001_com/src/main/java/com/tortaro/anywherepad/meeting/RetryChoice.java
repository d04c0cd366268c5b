package com.tortaro.anywherepad.meeting;

import com.tortaro.anywherepad.dialog.DialogHandler;

/**
 * Provides different options to choose when prompting user to retry.
 */
public enum RetryChoice implements DialogHandler {
    /**
     * Cancel action.
     */
    CANCEL,
    /**
     * Diagnose network status.
     */
    DIAGNOSE,
    /**
     * View meeting (possibly an old copy).
     */
    VIEW_MEETING,
    /**
     * Retry operation again.
     */
    RETRY
}
