/*
 * Opens TCP sockets through a given proxy and can layer TLS over them. Every failure closes the
 * socket before the exception is rethrown.
 */
package com.tortaro.anywherepad.net;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Connects plain and SSL sockets through a proxy.
 */
public class SocketConnector {

  /**
   * Create an SSL socket connected to the given address.
   */
  public Socket connectSsl(Proxy proxy, String address, int port, SSLSocketFactory factory) throws IOException {
    // The proxied TCP connection is made first; TLS is layered on top of it.
    Socket socket = connect(proxy, address, port);

    try {
      // autoClose true makes closing the TLS socket also close the underlying one.
      socket = factory.createSocket(socket, address, port, true);

      ((SSLSocket) socket).startHandshake();
      
      return socket;
    } catch (IOException e) {
      // If createSocket failed, this closes the plain socket. If the handshake failed, closing the
      // TLS socket also closes the plain one.
      socket.close();
      throw e;
    }
  }

  public Socket connect(Proxy proxy, String address, int port) throws IOException {
    // Proxy.NO_PROXY gives a direct connection.
    Socket socket = new Socket(proxy);
    InetSocketAddress inetSocketAddress = new InetSocketAddress(address, port);
    try {
      // No timeout is given, so this can block for as long as the system connect takes.
      socket.connect(inetSocketAddress);
    } catch (IOException e) {
      socket.close();
      throw e;
    }
    return socket;
  }

}
