package com.tortaro.anywherepad.utils;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.meeting.OrganisationConfig;
import com.tortaro.anywherepad.network.RequestData;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The HTTP layer to the DMS, against a small server on this machine. */
public class DmsConnectorTest {

    private HttpServer server;
    private String baseUrl;
    private final AtomicReference<String> received = new AtomicReference<>();

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            exchange.getRequestBody().transferTo(body);
            received.set(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + body.toString(StandardCharsets.UTF_8) + " cookie=" + exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] reply = ("<eim><status>1</status><params><ORG NAME=\"Board\" SHORT_NAME=\"BD\" SERVER_ID=\"S-1\"/>"
                    + "</params></eim>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        baseUrl = "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
        DmsConnector.setCookieProvider(null);
    }

    @Test
    public void addingAnOrganisationReadsItsSettingsFromTheServer() throws Exception {
        OrganisationConfig config = DmsConnector.fetchOrganisation(baseUrl, null, null);

        assertEquals("Board", config.getName());
        assertEquals("S-1", config.getServerId());
        assertEquals("POST /jsp/dm/servlet/hqhh/getOrgUtils  cookie=null", received.get());
    }

    @Test
    public void requestPostsItsParametersEncodedWithTheSessionCookie() throws Exception {
        DmsConnector.setCookieProvider(() -> "JSESSIONID=abc");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("LOGIN_ID", "a b@c.d");
        params.put("EMPTY", null);
        RequestData data = RequestData.builder().url(baseUrl + "/jsp/dm/servlet/login").params(params)
                .arrayParams(Collections.singletonMap("ID", new String[] {"1", "2"})).build();

        HttpURLConnection connection = DmsConnector.openConnectionNoRetry(data);

        assertEquals(200, connection.getResponseCode());
        assertEquals("POST /jsp/dm/servlet/login LOGIN_ID=a+b%40c.d&ID=1&ID=2 cookie=JSESSIONID=abc", received.get());
    }
}
