package com.tortaro.anywherepad.network.security;

/**
 * TODO
 */
public class AES {
}
