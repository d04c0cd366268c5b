package com.tortaro.anywherepad.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tortaro.anywherepad.TestDms;
import com.tortaro.anywherepad.AppEventCode;
import com.tortaro.anywherepad.TestDevice;
import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ProxySettings;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.device2.DeviceModule;
import com.tortaro.anywherepad.utils.ProxyManager;
import com.tortaro.azelf.core.Application;
import com.tortaro.azelf.core.application.ApplicationData;
import com.tortaro.azelf.event.data.EventData;
import com.tortaro.azelf.event.Events;
import com.tortaro.anywherepad.dialog.DialogButton;
import com.sun.net.httpserver.HttpServer;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * At start the LOG_DEVICE_DETAILS event (handler registered by DeviceModule) keeps one row of this
 * computer's details; a pending registration of another device is approved or rejected from its
 * dialog's buttons, which send the choice to the DMS.
 */
public class DeviceRegistrationTest {

    @BeforeClass
    public static void start() {
        TestDevice.openDatabase();
        ProxyManager.applyProxySettings(ProxySettings.loadById(1));
        Application.initialize(new ApplicationData.Builder().build());
    }

    private static int deviceRows() throws Exception {
        try (Connection conn = Database.getConnection(true); Statement st = conn.createStatement();
                ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM DEVICE_INFO")) {
            rs.next();
            return rs.getInt(1);
        }
    }

    @Test
    public void startupKeepsOneRowOfThisComputersDetails() throws Exception {
        try (Connection conn = Database.getConnection(false); Statement st = conn.createStatement()) {
            st.executeUpdate("DELETE FROM DEVICE_INFO");
            conn.commit();
        }
        assertEquals(0, deviceRows());
        new DeviceModule().execute();
        for (int i = 0; i < 2; i++) {
            Application.raiseEvent(Events.newLogicEvent(AppEventCode.LOG_DEVICE_DETAILS, new EventData(), null).build());
        }
        long end = System.currentTimeMillis() + 5000;
        while (deviceRows() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        Thread.sleep(300);
        assertEquals(1, deviceRows());
    }

    @Test
    public void approveAndRejectSendTheChoiceAndDecideLaterSendsNothing() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        HttpServer server = TestDms.serve("/jsp/dm/servlet/updateDevReg", body -> {
            received.add(body);
            return "<eim><status>1</status></eim>";
        });
        try {
            AppContext.setDmsUrl(TestDms.url(server));
            List<DialogButton> buttons = new DeviceRegistrationChecker().buildButtons("DEV-12345");

            buttons.get(0).getAction().run();
            String approve = received.poll(5, TimeUnit.SECONDS);
            buttons.get(1).getAction().run();
            String reject = received.poll(5, TimeUnit.SECONDS);

            assertEquals(true, approve.contains("DEVICE_ID=DEV-12345") && approve.contains("ACTION=A"));
            assertEquals(true, reject.contains("DEVICE_ID=DEV-12345") && reject.contains("ACTION=R"));
            assertNull(buttons.get(2).getAction());
        } finally {
            server.stop(1);
        }
    }
}
