package com.tortaro.anywherepad.network.security;

/**
 * TODO
 */
public interface CryptoCipher {
}
