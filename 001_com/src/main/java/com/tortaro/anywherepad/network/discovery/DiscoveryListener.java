/*
 * Callback contract for discovery: a service appears, a named service disappears, or browsing
 * fails.
 */
package com.tortaro.anywherepad.network.discovery;

public interface DiscoveryListener {
    void onServiceFound(DiscoveredService service);

    void onServiceLost(String serviceName);

    void onError(Exception exception);
}
