/*
 * Event sink for a websocket session. WebSocketListener forwards events to it, and WebSocketClient
 * implements it, storing only text passed to queueTextMessage.
 */
package com.tortaro.anywherepad.net.socket;

import java.util.List;

public interface ClientListener {
	
    public void onOpen(String name, List<String> headers);

    public void onFailure(Exception e);

    public void onClose(int i, String s, Exception e);

    public void onTextMessage(String text);

    public void onBinaryMessage(byte[] data);

    public void queueTextMessage(String text);

}
