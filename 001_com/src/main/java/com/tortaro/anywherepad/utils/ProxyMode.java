package com.tortaro.anywherepad.utils;

/**
 * The proxy configuration type.
 *
 */
enum ProxyMode {
    /**
     * Indicates no proxy.
     */
    NO_PROXY,
    /**
     * Indicates using the system proxy.
     */
    SYSTEM_PROXY,
    /**
     * Indicates automatic proxy detection.
     */
    AUTO_DETECT,
    /**
     * Indicates a manually-set proxy.
     */
    MANUAL_CONFIG
}
