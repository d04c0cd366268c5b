/*
 * Factory whose connections use PlainConnection handlers, so calls reach the real connection
 * without relogin or replay.
 */
package com.tortaro.anywherepad;

import java.net.HttpURLConnection;
import java.net.Proxy;

public class PlainConnectionFactory extends ProxiedConnectionFactory {

  @Override
  protected ProxyRetryHandler createHandler(HttpURLConnection connection, Proxy proxy) {
    return new PlainConnection(this, connection, proxy);
  }
}
