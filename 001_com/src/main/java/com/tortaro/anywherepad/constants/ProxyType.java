package com.tortaro.anywherepad.constants;

/** Proxy types. */
public enum ProxyType {
    HTTP,
    SOCKS
}
