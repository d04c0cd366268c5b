package com.tortaro.anywherepad.utils;

import static org.junit.Assert.assertEquals;

import com.tortaro.anywherepad.meeting.OrganisationConfig;
import com.tortaro.anywherepad.meeting.ResourceLink;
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
import org.junit.BeforeClass;
import org.junit.Test;

/** The HTTP layer to the DMS, against a small server on this machine. */
public class DmsConnectorTest {

    /** As at the start, the local database is opened first: the requests read their proxy from it. */
    @BeforeClass
    public static void openLocalDatabase() {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", new java.io.File("target/test-home").getAbsolutePath());
        try {
            com.tortaro.anywherepad.database.DBAdapter.initDb();
        } finally {
            System.setProperty("user.home", home);
        }
    }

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

    @Test
    public void networkDiagnosisReadsTheMeetingServerOfTheOrganisation() throws Exception {
        server.createContext("/jsp/ge/servlet/getJettySettings", exchange -> {
            byte[] reply = "<r><s id=\"LOCAL\">ws://127.0.0.1:8766</s><s id=\"EU\">ws://eu.invalid</s></r>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });

        ResourceLink link = DmsConnector.fetchJettySettings(baseUrl, null, null);

        assertEquals("LOCAL", link.getId());
        assertEquals("ws://127.0.0.1:8766", link.getUrl());
    }

    @Test
    public void annotationUpdateCheckSendsDocumentDatesInStepAndReadsTheChangedDocuments() throws Exception {
        server.createContext("/jsp/dm/servlet/getDocUpdates", exchange -> {
            received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] reply = "<DOC_UPDATES LAST_SYNC_DATE=\"300\"><DOC DOC_ID=\"B\"/></DOC_UPDATES>"
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        com.tortaro.anywherepad.context.AppContext.setDmsUrl(baseUrl);
        Map<String, String[]> dates = new LinkedHashMap<>();
        dates.put("DOC_ID", new String[] {"A", "B"});
        dates.put("SYNC_DATE", new String[] {"100", "200"});

        com.tortaro.anywherepad.meeting.DocumentUpdates updates =
                DmsConnector.getDocumentUpdates(Collections.singletonMap("USER_ID", "7"), dates);

        assertEquals("USER_ID=7&DOC_ID=A&DOC_ID=B&SYNC_DATE=100&SYNC_DATE=200", received.get());
        assertEquals("300", updates.getLastSyncDate());
        assertEquals("B", updates.getUpdatedDocuments().get(0).getId());
    }
}
