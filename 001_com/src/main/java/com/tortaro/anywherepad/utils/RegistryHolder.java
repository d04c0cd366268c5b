package com.tortaro.anywherepad.utils;

/**
 * Holds a {@link TrustThreadRegistry} instance that can be referenced when needed.
 */
class RegistryHolder {

    private RegistryHolder() {
    }

    static final TrustThreadRegistry instance = new TrustThreadRegistry();
}
