/*
 * Common interface for two transports. SocketConnection exchanges length-prefixed frames over TCP
 * with optional encryption. WebSocketConnection exchanges UTF-8 text and ignores the cipher
 * argument.
 */
package com.tortaro.anywherepad.net.socket;

import com.tortaro.anywherepad.crypto.SymmetricCipher;
import com.tortaro.anywherepad.utils.ProxyData;

import java.io.IOException;

public interface Connection2 {

	public byte[] receive(SymmetricCipher cipher);

	public void send(byte[] message, SymmetricCipher cipher);

	public void close();

	public void connect() throws IOException;

	public void setListener(Callback listener);

	public void sendText(String string);

	public String getAddress();

	public String getHostName();

	public ProxyData getProxy();
}
