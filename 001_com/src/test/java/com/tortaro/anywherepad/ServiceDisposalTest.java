package com.tortaro.anywherepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tortaro.anywherepad.context.AppContext;
import com.tortaro.anywherepad.dao.tables.ApplicationConstant;
import com.tortaro.anywherepad.dao.tables.DmsUserOfflineAccessTable;
import com.tortaro.anywherepad.dao.tables.OrgProfile;
import com.tortaro.anywherepad.database.DBAdapter;
import com.tortaro.anywherepad.database.Database;
import com.tortaro.anywherepad.sysparam.SysPar;
import com.tortaro.app.DisposalSetting;
import com.tortaro.app.IdentifierType;
import com.tortaro.app.disposal.DisposalStatus;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.sql.Connection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

/**
 * `service sds` (ServiceLauncher as AnywherePadStarter starts it) wipes the data of an organisation
 * the device has not reached for longer than its offline wipe period, marks it wiped and records why;
 * it asks the organisation for the remote wipe requests of this device's APUID.
 */
public class ServiceDisposalTest {

    private static final String SERVER = "A3-S";

    private static DmsUserOfflineAccessTable offlineAccess() {
        DmsUserOfflineAccessTable row = new DmsUserOfflineAccessTable();
        row.setServerId(SERVER);
        row.setUserId("U1");
        return row;
    }

    @Test
    public void organisationOfflineLongerThanItsWipePeriodIsWiped() throws Exception {
        String home = System.getProperty("user.home");
        System.setProperty("user.home", new File("target/test-home").getAbsolutePath());
        int closedPort;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            closedPort = free.getLocalPort();
        }
        OrgProfile org = new OrgProfile();
        org.setUrl("http://127.0.0.1:" + closedPort);
        try {
            DBAdapter.initDb();
            long eightDaysAgo = System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8);
            try (Connection conn = Database.getConnection(false)) {
                org.setServerId(SERVER);
                org.setOrgName(SERVER);
                org.setProxyRecId(1);
                org.setLastOnline(String.valueOf(eightDaysAgo));
                org.setLastOffline(String.valueOf(eightDaysAgo));
                org.save(conn);
                DmsUserOfflineAccessTable row = offlineAccess();
                row.setPassword("hash");
                row.save(conn);
                SysPar.OFFLINE_WIPE_PERIOD.saveValue(conn, SERVER, "7");
                conn.commit();
            }
            DisposalSetting.SCHEDULED_DISPOSAL_STATUS.setValue(DisposalStatus.NONE.name());

            new ServiceLauncher(true).runServices(new String[] {"service", ServiceLauncher.DISPOSAL_SERVICE});

            assertEquals(DisposalStatus.WIPED_DUE_TO_OFFLINE_WIPE_PERIOD.name(),
                    DisposalSetting.SCHEDULED_DISPOSAL_STATUS.getValue());
            try (Connection conn = Database.getConnection(true)) {
                assertFalse(offlineAccess().exists(conn));
                OrgProfile stored = new OrgProfile();
                stored.setUrl(org.getUrl());
                stored.retrieveByPk(conn);
                assertTrue(stored.isOfflineWiped());
            }
        } finally {
            try (Connection conn = Database.getConnection(false)) {
                OrgProfile added = new OrgProfile();
                added.setUrl(org.getUrl());
                added.deleteByPk(conn);
                conn.commit();
            }
            DisposalSetting.SCHEDULED_DISPOSAL_STATUS.setValue(DisposalStatus.NONE.name());
            DisposalSetting.SCHEDULED_DISPOSAL_PROMPTED.setValue("N");
            System.setProperty("user.home", home);
        }
    }

    @Test
    public void serviceAsksForTheWipeRequestsOfThisDevice() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        HttpServer dms = TestDms.serve("/jsp/dm/servlet/accountUtil", body -> {
            asked.add(body);
            return "<eim><status>1</status><params><remotewiperequests ts=\"" + System.currentTimeMillis()
                    + "\" owp=\"7\"/></params></eim>";
        });
        OrgProfile org = new OrgProfile();
        org.setUrl(TestDms.url(dms));
        try {
            DBAdapter.initDb();
            try (Connection conn = Database.getConnection(false)) {
                org.setServerId(SERVER);
                org.setOrgName(SERVER);
                org.setProxyRecId(1);
                org.save(conn);
                SysPar.OFFLINE_WIPE_PERIOD.saveValue(conn, SERVER, "7");
                ApplicationConstant apuid = new ApplicationConstant();
                apuid.setCode(IdentifierType.APUID.name());
                apuid.setData("A3-DEVICE");
                apuid.save(conn);
                conn.commit();
            }
            DisposalSetting.SCHEDULED_DISPOSAL_STATUS.setValue(DisposalStatus.NONE.name());
            AppContext.setApuid(null);

            Method startService = AnywherePadStarter.class.getDeclaredMethod("startService", String[].class);
            startService.setAccessible(true);
            startService.invoke(null, (Object) new String[] {"service", ServiceLauncher.DISPOSAL_SERVICE});

            assertEquals(1, asked.size());
            assertTrue(asked.get(0), asked.get(0).contains("APUID=A3-DEVICE"));
        } finally {
            dms.stop(0);
            try (Connection conn = Database.getConnection(false)) {
                OrgProfile added = new OrgProfile();
                added.setUrl(org.getUrl());
                added.deleteByPk(conn);
                conn.commit();
            }
        }
    }

    /**
     * After a wipe on request the device's checks stop (DisposalChecker.hasBlockingWipeStatus, isOfflineWiped) until
     * bob signs in online again (LoginManager.login, as LoginTask runs it); then `service sds` reaches the DMS again.
     */
    @Test
    public void aSignInAfterAWipeOnRequestLetsTheChecksRunAgain() throws Exception {
        String url = StandInDms.start();
        OrgProfile org = new OrgProfile();
        org.setUrl(url);
        try {
            try (Connection conn = Database.getConnection(false)) {
                org.setServerId(StandInDms.SERVER_ID);
                org.setOrgName(StandInDms.SERVER_ID);
                org.setProxyRecId(1);
                org.setOfflineWiped(true);
                org.save(conn);
                SysPar.OFFLINE_WIPE_PERIOD.saveValue(conn, StandInDms.SERVER_ID, "36500");
                conn.commit();
            }
            DisposalSetting.SCHEDULED_DISPOSAL_STATUS.setValue(DisposalStatus.WIPED_DUE_TO_WIPE_REQUEST.name());

            StandInDms.signIn("bob@example.org", "Welcome1");
            new ServiceLauncher(true).runServices(new String[] {"service", ServiceLauncher.DISPOSAL_SERVICE});

            try (Connection conn = Database.getConnection(true)) {
                OrgProfile stored = new OrgProfile();
                stored.setUrl(url);
                stored.retrieveByPk(conn);
                assertTrue("the check reached the DMS", StringUtils.isNotEmpty(stored.getLastOnline()));
            }
        } finally {
            try (Connection conn = Database.getConnection(false)) {
                OrgProfile added = new OrgProfile();
                added.setUrl(url);
                added.deleteByPk(conn);
                conn.commit();
            }
            DisposalSetting.SCHEDULED_DISPOSAL_STATUS.setValue(DisposalStatus.NONE.name());
            StandInDms.stop();
        }
    }
}
