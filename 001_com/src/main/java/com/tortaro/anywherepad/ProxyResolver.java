/*
 * Picks a proxy for each endpoint from stored proxy settings. The settings are loaded by the mode
 * given at construction on every call, so changes to the stored settings apply to the next
 * connection. The endpoint's protocol then selects the HTTPS or HTTP proxy builder.
 */
package com.tortaro.anywherepad;

import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.utils.ProxyLookup;
import com.tortaro.anywherepad.utils.ProxyManager;

import java.net.Proxy;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Chooses which proxy to use for opening a connection. */
public class ProxyResolver implements ProxyLookup {

  private static final Logger log = LoggerFactory.getLogger(ProxyResolver.class);

  private int mode;

  public ProxyResolver(int mode) {
    this.mode = mode;
  }

  @Override
  public Proxy proxyFor(URL endpoint) {
    ProxySettings connectionSettings = ProxySettings.loadById(mode);
    // Only the https protocol gets the HTTPS proxy, and every other protocol, http included, gets
    // the HTTP one.
    Proxy connectionDetails =
        "https".equals(endpoint.getProtocol())
            ? ProxyManager.createHttpsProxy(connectionSettings)
            : ProxyManager.createHttpProxy(connectionSettings);
    if (log.isInfoEnabled()) {
      log.info(String.format("Retrieved %s as proxy for %s.", connectionDetails, endpoint));
    }
    return connectionDetails;
  }
}
