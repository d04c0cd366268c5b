package com.tortaro.anywherepad.utils;

/**
 * Outcome of a login or of an account check on the server.
 */
public enum LoginResult {
    /** The login, or the account, was accepted. */
    SUCCESS,
    /** The server refused it. */
    FAIL,
    /** The server could not be asked. */
    ERROR
}
