/*
 * States that WebSocketClient moves through: connect waits while CONNECTING, and receive and
 * sendText need CONNECTED.
 */
package com.tortaro.anywherepad.net.socket;

public enum ConnectionState {
    CONNECTING, CONNECTED, CONNECT_FAILED, CLOSED
}
