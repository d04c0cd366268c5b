package com.tortaro.anywherepad.utils;

/**
 * The proxy protocol types.
 *
 */
enum ProxyProtocol {
    /** Indicates an HTTP proxy type. */
    HTTP,
    /** Indicates an HTTPS proxy type. */
    HTTPS,
    /** Indicates a SOCKS server proxy type. */
    SOCKS,
    /** Indicates the basic proxy config. */
    BASIC
}
