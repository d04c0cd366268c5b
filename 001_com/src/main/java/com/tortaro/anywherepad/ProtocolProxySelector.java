package com.tortaro.anywherepad;

import com.tortaro.anywherepad.utils.ProxyLookup;
import com.tortaro.anywherepad.utils.ProxyManager;

import java.net.Proxy;
import java.net.URL;

/**
 * Selects the configured http or https proxy by the protocol of the URL
 */
class ProtocolProxySelector implements ProxyLookup {
    @Override
    public Proxy proxyFor(URL url) {
        // Any protocol other than exactly "https" gets the HTTP proxy.
        return "https".equals(url.getProtocol()) ? ProxyManager.getHttpsProxy() : ProxyManager.getHttpProxy();
    }
}
