package com.tortaro.anywherepad.utils;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.network.RequestData;
import com.tortaro.anywherepad.sql.entity.TableRecord;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The HTTP proxy entered in the proxy settings (ServerSetup.setProxyConfig, as the organisation
 * screens fill it) and applied by ProxyManager.applyProxySettings carries the DMS requests; switched
 * off, they go straight to the server.
 */
public class ProxyRoutingTest {

    @BeforeClass
    public static void openLocalDatabase() {
        TestDevice.openDatabase();
    }

    @After
    public void restoreDefaultProxy() {
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
    }

    private static HttpServer server(AtomicReference<String> seen) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen.set(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[0]);
            }
        });
        server.start();
        return server;
    }

    private static ProxySettings settings(boolean enabled, int port) {
        ProxySettings settings = ProxySettings.loadById(1);
        settings.setValue(ProxySettings.PROXY_ENABLED_COLUMN, enabled ? TableRecord.TRUE_VALUE : TableRecord.FALSE_VALUE);
        ServerSetup.setProxyConfig(settings, "HTTP", "127.0.0.1", String.valueOf(port), false, null, null);
        return settings;
    }

    @Test
    public void requestsGoThroughTheEnteredProxyOnlyWhileItIsOn() throws Exception {
        AtomicReference<String> atProxy = new AtomicReference<>();
        AtomicReference<String> atServer = new AtomicReference<>();
        HttpServer proxy = server(atProxy);
        HttpServer dms = server(atServer);
        try {
            String dmsUrl = "http://127.0.0.1:" + dms.getAddress().getPort();

            ProxyManager.applyProxySettings(settings(true, proxy.getAddress().getPort()));
            HttpURLConnection viaProxy = DmsConnector.openConnectionNoRetry(
                    RequestData.builder().url(dmsUrl + "/jsp/dm/servlet/login").build());
            assertEquals(200, viaProxy.getResponseCode());
            assertEquals(dmsUrl + "/jsp/dm/servlet/login", atProxy.get());
            assertEquals(null, atServer.get());

            atProxy.set(null);
            ProxyManager.applyProxySettings(settings(false, proxy.getAddress().getPort()));
            HttpURLConnection direct = DmsConnector.openConnectionNoRetry(
                    RequestData.builder().url(dmsUrl + "/jsp/dm/servlet/login").build());
            assertEquals(200, direct.getResponseCode());
            assertEquals("/jsp/dm/servlet/login", atServer.get());
            assertEquals(null, atProxy.get());
        } finally {
            proxy.stop(0);
            dms.stop(0);
        }
    }
}
