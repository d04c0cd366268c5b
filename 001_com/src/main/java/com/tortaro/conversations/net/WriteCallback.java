/*
 * Callback receiving the number of bytes sent by a write.
 */
package com.tortaro.conversations.net;

public interface WriteCallback {
    public void onSendBytes(int numBytes);
}
