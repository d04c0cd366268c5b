package com.tortaro.anywherepad.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.session2.SessionOptionsBuilder;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;

/**
 * A guest sign-in (LoginTask with guest options, as the login screen starts it) first asks
 * the DMS whether the guest may still enter the meeting; a refusal ends the sign-in as an invalid guest
 * account carrying the server's code, and no login is attempted.
 */
public class GuestSignInTest {

    @Test
    public void refusedGuestEndsAsInvalidGuestAccountWithoutALogin() throws Exception {
        TestDevice.openDatabase();
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
        List<String> received = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getPath() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "<ERROR CODE=\"10060\">[10060] Guest access to this meeting has ended.</ERROR>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            AppContext.setDmsUrl("http://127.0.0.1:" + server.getAddress().getPort());
            LoginTask task = new LoginTask("guest@example.org", "", new SessionOptionsBuilder().setGuest(true)
                    .setServerUrl("M-42").build(), new LoginManager(), null, null);

            task.run();

            assertEquals(LoginStatus.INVALID_GUEST_ACCOUNT, task.getLoginStatus());
            assertEquals("10060", task.getResult().getUrl());
            assertEquals(1, received.size());
            String asked = received.get(0);
            assertTrue(asked, asked.startsWith("/jsp/dm/servlet/accountUtil "));
            assertTrue(asked, asked.contains("ACTION=CHECK_GUEST_ACCESS_MEETING"));
            assertTrue(asked, asked.contains("LOGIN_ID=guest%40example.org"));
            assertTrue(asked, asked.contains("MEETING_ID=M-42"));
        } finally {
            server.stop(0);
        }
    }
}
