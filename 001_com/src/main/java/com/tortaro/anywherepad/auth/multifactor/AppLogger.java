package com.tortaro.anywherepad.auth.multifactor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The log of the multi-factor authentication services.
 */
final class AppLogger {

    private static final Logger LOG = LoggerFactory.getLogger("com.tortaro.anywherepad.auth.multifactor");

    private AppLogger() {
    }

    static void error(String message) {
        LOG.error(message);
    }

    static void error(String message, Throwable cause) {
        LOG.error(message, cause);
    }

    /** The detail is appended to the message. */
    static void warn(String message, String detail) {
        LOG.warn(message + detail);
    }
}
