package com.tortaro.anywherepad.utils;

import java.net.Proxy;
import java.net.URL;

/**
 * A proxy resolving service.
 */
public interface ProxyLookup {

    /**
     * Gets the Proxy for the given URL.
     *
     * @param url target of the proxy request
     * @return Proxy to use for the specified URL 
     */
    Proxy proxyFor(URL url);
}
