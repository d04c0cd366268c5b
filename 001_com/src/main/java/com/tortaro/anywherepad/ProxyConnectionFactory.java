/*
 * Factory that builds connections handled by ReplayingConnection. Each handler receives the shared
 * relogin source, connectivity notifier, login-mode listener and cookie supplier, so relogin,
 * replay and connectivity reporting happen in the handler. This class itself only stores those
 * collaborators and prepares two javassist ProxyFactory instances, one with HttpURLConnection and
 * one with HttpsURLConnection as its superclass.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.login.ReloginTask;
import com.tortaro.anywherepad.utils.StringSupplier;

import java.net.HttpURLConnection;
import java.net.Proxy;

import javassist.util.proxy.ProxyFactory;

import javax.net.ssl.HttpsURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ProxyConnectionFactory extends ProxiedConnectionFactory {

  /**
   * ReplayingConnection writes all of its log lines through this logger.
   */
  static final Logger log = LoggerFactory.getLogger(ProxyConnectionFactory.class);

  private ProxyFactory httpFactory = new ProxyFactory();
  private ReloginTask sessionSource;
  private ProxyFactory httpsFactory;
  private ConnectivityNotifier connectivity;
  private LoginModeNotifier listener;
  private StringSupplier cookieProvider;

  ProxyConnectionFactory(
      ReloginTask sessionSource,
      ConnectivityNotifier connectivity,
      LoginModeNotifier listener,
      StringSupplier cookieProvider) {
    // setSuperclass makes proxies made by this factory subclasses of HttpURLConnection, and the
    // second factory below gets the HTTPS subclass.
    httpFactory.setSuperclass(HttpURLConnection.class);

    this.sessionSource = sessionSource;
    this.httpsFactory = new ProxyFactory();
    this.httpsFactory.setSuperclass(HttpsURLConnection.class);

    this.connectivity = connectivity;
    this.listener = listener;
    this.cookieProvider = cookieProvider;
  }

  @Override
  protected ProxyRetryHandler createHandler(HttpURLConnection connection, Proxy proxy) {
    // A new handler is made for each connection because ReplayingConnection keeps per-request
    // state, namely its recorded calls, body buffer and captured response.
    return new ReplayingConnection(
        connection, proxy, sessionSource, connectivity, listener, cookieProvider);
  }
}
