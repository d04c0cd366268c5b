package com.tortaro.anywherepad.utils;

import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;

/**
 * Responsible for creating instances of {@link HttpURLConnection}.
 */
public interface HttpConnectionFactory {
  /**
   * Open a new HTTP connection.
   *
   * @param url the url.
   * @param proxy the proxy.
   *
   * @return the connection.
   */
  HttpURLConnection openConnection(URL url, Proxy proxy);
}
