package com.tortaro.anywherepad.utils;

import java.net.Proxy;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks the proxy of each host up once through the test's ProxyFinder (PAC or system settings)
 * and answers later lookups for that host from its cache.
 */
class CachingProxyProvider implements ProxyLookup {

    private final AbstractServerTest test;
    private final ProxyFinder finder;
    private final Map<String, Proxy> proxies = new HashMap<>();

    CachingProxyProvider(AbstractServerTest test, ProxyFinder finder) {
        this.test = test;
        this.finder = finder;
    }

    @Override
    public synchronized Proxy proxyFor(URL url) {
        return proxies.computeIfAbsent(url.getProtocol() + "://" + url.getAuthority(), key -> {
            Proxy proxy = finder.findProxy(url.toString(), null);
            if (proxy == null) {
                ProxyData configured = test.getPortalConfig();
                proxy = configured == null ? Proxy.NO_PROXY : configured.toProxy();
            }
            return proxy;
        });
    }
}
