package com.tortaro.anywherepad.utils;

import com.tortaro.anywherepad.config.Screen;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.util.ArrayList;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Network diagnosis (the DIAGNOSE_NETWORK_SCREEN): reachability of the organisation's server, its
 * meeting server and conversation server, through the proxy the user set up.
 */
public final class NetworkDiagnostics {

    private static final Logger LOG = LoggerFactory.getLogger(NetworkDiagnostics.class);

    /** Lowest server version that gives the meeting server's address. */
    public static final String DEFAULT_RANGE = "1.0.0";
    /** Lowest server version with conversations. */
    public static final String ALT_RANGE = "1.0.0";
    /** Lowest server version whose conversation server can be tested before login. */
    public static final String SOCKS_RANGE = "1.0.0";

    private static final int TIMEOUT_MS = 10_000;

    private static volatile HttpConnectionFactory client;

    private NetworkDiagnostics() {
    }

    public static void setClient(HttpConnectionFactory factory) {
        client = factory;
    }

    /** The connection factory that AnywherePadMain shares with the server-facing components: as setClient. */
    public static void setResponseListener(HttpConnectionFactory factory) {
        setClient(factory);
    }

    /** Diagnoses the current organisation with the saved proxy settings. */
    public static void startDefaultDiagnosis() {
        startDiagnosisFromSettings(AppContext.getDmsUrl(), ProxyManager.getProxySettings());
    }

    /** Opens the diagnosis screen and runs the tests against the server with these settings. */
    public static void startDiagnosisFromSettings(String serverName, ProxySettings settings) {
        // The error screens pass the organisation as typed (e.g. "host:port"); the tests need a URL,
        // made as the connect task makes it (ServerConnectTask: ServerSetup.normalizeUrl). A name
        // with a scheme (the current DMS url) is kept as it is.
        String server = serverName == null || serverName.matches("(?i)^[a-z][a-z0-9+.-]*://.*") ? serverName
                : ServerSetup.normalizeUrl(serverName.trim());
        ProxyData proxy = new ProxyData(settings == null ? Proxy.NO_PROXY : ProxyManager.createHttpsProxy(settings));
        DiagnosisCallback discovery = ProxySettings.toPacConfig(settings);
        SwtUtils.runOnUi(() -> {
            SwtUtils.openScreenWith(Screen.DIAGNOSE_NETWORK_SCREEN, true, new ArrayList<Shell>());
            Control screen = SwtUtils.getScreenStack().getTopControl();
            if (screen instanceof NetworkTestCallback) {
                new NetworkDiagnosticThread((NetworkTestCallback) screen, server, proxy, discovery).start();
            } else {
                LOG.error("The network diagnosis screen did not open.");
            }
        }, true);
    }

    /** True when the server answers an HTTP request at the URL (any status below 500). */
    public static boolean testConnectionWith(String url, ProxyLookup proxyLookup) {
        try {
            URL target = new URL(url);
            Proxy proxy = proxyLookup == null ? Proxy.NO_PROXY : proxyLookup.proxyFor(target);
            HttpURLConnection connection = client != null ? client.openConnection(target, proxy)
                    : (HttpURLConnection) target.openConnection(proxy);
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                return connection.getResponseCode() < 500;
            } finally {
                connection.disconnect();
            }
        } catch (IOException | RuntimeException e) {
            LOG.info("Cannot reach {}: {}", url, e.getMessage());
            return false;
        }
    }

    /** The meeting and conversation servers answer plain HTTP on their websocket address. */
    public static boolean testJettyConnection(String url, ProxyLookup proxyLookup) {
        return testConnectionWith(url.replaceFirst("^ws", "http"), proxyLookup);
    }

    /** A direct connection needs no proxy; otherwise the proxy's port must accept a connection. */
    public static boolean isProxyReachable(ProxyData proxy) {
        if (proxy == null || proxy.getProxyType() == Proxy.Type.DIRECT) {
            return true;
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(proxy.getHost(), proxy.getPort()), TIMEOUT_MS);
            return true;
        } catch (IOException | IllegalArgumentException e) {
            LOG.info("Proxy {} is not reachable: {}", proxy.getHostAndPort(), e.getMessage());
            return false;
        }
    }

    /** A proxy is set and accepts connections. */
    public static boolean canConnectToProxy(ProxyData proxy) {
        return proxy != null && proxy.getProxyType() != Proxy.Type.DIRECT && isProxyReachable(proxy);
    }

    public static boolean isHttpProxy(ProxyData proxy) {
        return proxy != null && proxy.getProxyType() == Proxy.Type.HTTP;
    }

    /** Looks up every URL through the one given proxy. */
    public static ProxyLookup createProxyProvider(ProxyData proxy) {
        return url -> proxy == null ? Proxy.NO_PROXY : proxy.toProxy();
    }
}
