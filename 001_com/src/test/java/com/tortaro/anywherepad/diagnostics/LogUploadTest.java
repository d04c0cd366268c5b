package com.tortaro.anywherepad.diagnostics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.DBAdapter;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * A log upload (LogUploader.uploadLogs, here for LOGOUT) sends the closed log files and any hang
 * dump of the logs folder to the DMS as one zip named by time and event; the files are deleted only
 * when the DMS accepts it, and the log still being written stays.
 */
public class LogUploadTest {

    private static final Pattern UPLOADED_NAME = Pattern.compile("filename=\"(\\d{14}-03[^\"]*\\.zip)\"");

    @Test
    public void closedLogsAreSentAndRemovedOnlyWhenTheServerAcceptsThem() throws Exception {
        DBAdapter.initDb();
        String home = System.getProperty("user.home");
        // DB and log file (logback.xml) stay in the start-up home; the logs folder below is the test's own, no app.log rolls into it
        System.setProperty("user.home", new File("target/log-upload-home").getAbsolutePath());
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        AtomicReference<String> status = new AtomicReference<>("0");
        BlockingQueue<String> uploads = new LinkedBlockingQueue<>();
        server.createContext("/jsp/ge/servlet/uploadLogFiles", exchange -> {
            uploads.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
            byte[] reply = ("<eim><status>" + status.get() + "</status></eim>").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        try {
            ProxyManager.applyProxySettings(ProxySettings.loadById(1));
            AppContext.setDmsUrl("http://127.0.0.1:" + server.getAddress().getPort());
            File logs = new File(AppContext.getDeviceId(), "logs");
            logs.mkdirs();
            File closed = new File(logs, "convene.log.20200101000000000");
            File hang = new File(logs, "hang_20200101.txt");
            File current = new File(logs, "convene.log");
            for (File f : new File[] {closed, hang, current}) {
                Files.write(f.toPath(), "a line\n".getBytes(StandardCharsets.UTF_8));
            }

            LogUploader.uploadLogs(UploadEvent.LOGOUT);
            String refused = uploads.poll(10, TimeUnit.SECONDS);
            assertTrue(refused != null && UPLOADED_NAME.matcher(refused).find());
            Thread.sleep(500);
            assertTrue("kept while the DMS refuses", closed.exists() && hang.exists());

            status.set("1");
            LogUploader.uploadLogs(UploadEvent.LOGOUT);
            String accepted = uploads.poll(10, TimeUnit.SECONDS);
            Matcher name = UPLOADED_NAME.matcher(accepted);
            assertTrue(name.find());
            long end = System.currentTimeMillis() + 5000;
            while ((closed.exists() || hang.exists()) && System.currentTimeMillis() < end) {
                Thread.sleep(100);
            }
            assertFalse(closed.exists());
            assertFalse(hang.exists());
            assertTrue(current.exists());
            assertEquals(0, uploads.size());
        } finally {
            server.stop(0);
            System.setProperty("user.home", home);
        }
    }
}
