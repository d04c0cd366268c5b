/*
 * Opens conversation socket connections for a fixed base URI, user id, client id and server id.
 * Each call to newSocketConnection builds the full URI from these values, chooses a proxy
 * configuration and connects through AbstractSocketClient. It then wraps the resulting connection
 * in a SocketConnection.
 */
package com.tortaro.anywherepad.conversation2;

import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.socket.AbstractSocketClient;
import com.tortaro.anywherepad.net.socket.Connection2;
import com.tortaro.anywherepad.utils.ProxyData;
import com.tortaro.anywherepad.utils.ProxyFinder;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.conversations.net.ConversationsSocketAdapter;
import com.tortaro.conversations.net.ConversationsSocketAdapter.ConversationsSocketConnectionSupplier;
import com.tortaro.conversations.net.ConversationsUriBuilder;

import java.net.URI;

import org.apache.commons.lang3.StringUtils;

final class SocketConnectionSupplierImpl implements ConversationsSocketConnectionSupplier {
  final URI baseUri;
  final Long userId;
  final String clientId;
  final String serverId;

  SocketConnectionSupplierImpl(URI baseUri, Long userId, String clientId, String serverId) {
    this.baseUri = baseUri;
    this.userId = userId;
    this.clientId = clientId;
    this.serverId = serverId;
  }

  @Override
  public ConversationsSocketAdapter newSocketConnection() {
    String uri = ConversationsUriBuilder.newBuilder(baseUri).setUserId(userId).setClientId(clientId)
        .setServerId(serverId).build().toString();
    // This default instance is always replaced by one of the two branches below.
    ProxyData proxy = new ProxyData();
    // When HTTP or SOCKS proxy authentication is enabled, ProxyFinder looks up the proxy for this
    // URI; otherwise the proxy comes from the stored proxy settings.
    if (ProxyManager.isHttpAuthEnabled() || ProxyManager.isSocksAuthEnabled()) {
      proxy = new ProxyData(ProxyFinder.getInstance().findProxy(uri, null));
    } else {
      ProxySettings dbProxy = ProxyManager.getProxySettings();
      // The SOCKS config is the default, and it is swapped for the HTTP config only when a proxy
      // is enabled and no SOCKS URL is set. An enabled proxy with an empty SOCKS URL therefore
      // uses HTTP, while one with a SOCKS URL keeps SOCKS.
      proxy = ProxySettings.toSocksConfig(dbProxy);

      if (dbProxy != null && dbProxy.isProxyEnabled() && StringUtils.isEmpty(dbProxy.getSocksUrl())) {
        proxy = ProxySettings.toHttpConfig(dbProxy);
      }
    }

    SocketConnection.logger.info("Opening socket connection to {}", uri);
    // Every call opens a new connection; nothing is cached between calls.
    Connection2 conn = AbstractSocketClient.connect(uri, proxy);
    return new SocketConnection(conn);
  }

  @Override
  public URI getBaseUri() {
    return baseUri;
  }

  @Override
  public Long getUserId() {
    return userId;
  }

  @Override
  public String getClientId() {
    return clientId;
  }

  @Override
  public String getServerId() {
    return serverId;
  }

}
