/*
 * Wraps a Connection2 as the conversations library's socket adapter. Reads and closes go straight
 * to the wrapped connection, messages are written as UTF-8 bytes, and pings are sent as text.
 * newConnectionSupplier returns a SocketConnectionSupplierImpl, which opens new instances for a
 * given base URI, user, client and server.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.net.socket.Connection2;
import com.tortaro.conversations.net.ConversationsSocketAdapter;
import com.tortaro.conversations.net.ConversationsSocketAdapter.ConversationsSocketConnectionSupplier;

import java.net.URI;
import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SocketConnection implements ConversationsSocketAdapter {

  /**
   * Package-visible so that SocketConnectionSupplierImpl can log through it when opening
   * connections.
   */
  static final Logger logger = LoggerFactory.getLogger(SocketConnection.class);

  private final Connection2 connection;

  public SocketConnection(Connection2 connection) {
    this.connection = connection;
  }

  @Override
  public byte[] read() {
    return connection.receive(null);
  }

  @Override
  public void write(String message) {
    connection.send(message.getBytes(StandardCharsets.UTF_8), null);
  }

  /**
   * Pings go through sendText, while ordinary writes send encoded bytes through send.
   */
  @Override
  public void writePing(String message) {
    connection.sendText(message);
  }

  @Override
  public void close() {
    connection.close();
  }
  
  public static ConversationsSocketConnectionSupplier newConnectionSupplier(URI baseUri, Long userId, String clientId,
      String serverId) {
    return new SocketConnectionSupplierImpl(baseUri, userId, clientId, serverId);
  }
}
