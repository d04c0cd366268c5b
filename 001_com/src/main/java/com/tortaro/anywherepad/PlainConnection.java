/*
 * Connection handler that adds nothing to ProxyRetryHandler except unwrapping reflection failures.
 */
package com.tortaro.anywherepad;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.Proxy;

import lombok.SneakyThrows;

class PlainConnection extends ProxyRetryHandler {

  final PlainConnectionFactory factory;

  public PlainConnection(
      PlainConnectionFactory factory, HttpURLConnection connection, Proxy proxy) {
    super(connection, proxy);
    this.factory = factory;
  }

  @Override
  @SneakyThrows
  protected Object invokeWithRetry(Method handler, Object[] args) {
    try {
      return super.invokeWithRetry(handler, args);
    } catch (InvocationTargetException ex) {
      // Rethrowing the target's own exception through SneakyThrows, even a checked one, means
      // callers see the real connection's IOException rather than an InvocationTargetException.
      Throwable cause = ex.getCause();
      throw cause;
    }
  }
}
